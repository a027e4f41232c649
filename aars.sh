#!/bin/sh
# Run by pom.xml after Ivy has put the AndroidX AARs and their jars in target/lib.
# Maven puts no AAR on a class path, so their classes are unpacked into target/classes
# (META-INF/services files merged). Their resources are linked with the app's by Debian's aapt
# into target/resources.ap_, which Robolectric loads (com/android/tools/test_config.properties),
# and each library gets its R class. The app's own R stays the one in src/main/java.
set -e
T=target
rm -rf $T/aar $T/gen $T/svc
mkdir -p $T/aar $T/gen $T/svc $T/classes/META-INF/services $T/test-classes/com/android/tools
res=""
pkgs=""
unpack() {
  unzip -qo "$1" -d $T/classes -x '*module-info.class' 'META-INF/services/*'
  for s in $(unzip -Z1 "$1" 'META-INF/services/*' 2>/dev/null); do
    [ "${s##*/}" ] && unzip -p "$1" "$s" >> "$T/svc/${s##*/}"
  done
  return 0
}
for a in $T/lib/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unpack "$j"; done
  if [ -d "$d/res" ]; then
    # aapt v1 reads neither <id name=...> nor android:lStar (API 31).
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
for j in $T/lib/*.jar; do unpack "$j"; done
cp $T/svc/* $T/classes/META-INF/services/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J $T/gen -F $T/resources.ap_
rm $T/gen/org/alrovo/app/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=org.alrovo.app
EOT
