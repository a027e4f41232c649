/*
 * Holds three Compose screens: one for writing or editing a note, a settings screen for the tag
 * list and sharing, and the dialog that settings uses to add, rename or remove a tag. EditScreen
 * keeps the draft in saveable state and writes a single Entry to the Store only when the user
 * leaves. SettingsScreen reads tags and the note count from the Store, sends tag edits back
 * through it, and then calls changed. Because its reads are keyed on revision, the list it shows
 * refreshes only when the caller passes in a new revision.
 */
package org.alrovo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDateTime
import org.alrovo.app.data.Entry
import org.alrovo.app.data.Store
import org.alrovo.app.data.DayFmt
import org.alrovo.app.data.TimeFmt

// One screen for both writing a new note and editing an old one. Nothing is
// stored until the back button or Save is pressed, and a blank note is not
// stored at all.
@Composable
fun EditScreen(store: Store, id: Long, close: () -> Unit) {
    // An id of 0 means a new note. Any other id is looked up among the stored entries, and if
    // nothing matches, entry is null and the screen acts as if the note were new.
    val entry = remember(id) { if (id != 0L) store.entries().find { it.id == id } else null }
    // The time is kept as LocalDateTime text so that rememberSaveable can hold it. A new note
    // starts at the current minute with seconds and nanos cleared.
    var timeText by rememberSaveable { mutableStateOf((entry?.at ?: LocalDateTime.now().withSecond(0).withNano(0)).toString()) }
    var feel by rememberSaveable { mutableIntStateOf(entry?.feel ?: 0) }
    var title by rememberSaveable { mutableStateOf(entry?.title ?: "") }
    var body by rememberSaveable { mutableStateOf(entry?.body ?: "") }
    var tags by rememberSaveable { mutableStateOf(entry?.tags ?: emptyList()) }
    var deleting by remember { mutableStateOf(false) }
    // Keep tags on the note even if they have since been removed from the list.
    val allTags = remember { (store.tags() + (entry?.tags ?: emptyList())).distinct() }
    // This parse always gets text made by LocalDateTime.toString, either from the initial value or
    // from the day buttons.
    val time = LocalDateTime.parse(timeText)
    // Only title, body and tags count toward being blank. A note with a chosen feel or moved time
    // but nothing else is still blank.
    val blank = title.isBlank() && body.isBlank() && tags.isEmpty()

    // Shared by the back button and the Save pill. A blank draft is never written. Emptying an
    // existing note therefore leaves its stored version unchanged and only closes the screen.
    fun save() {
        if (!blank) {
            // An existing note keeps its id, and a new one takes the current millisecond time as
            // its id. The title is fully trimmed, but the body loses only trailing whitespace, so
            // leading indentation is kept.
            store.save(Entry(entry?.id ?: System.currentTimeMillis(), time, feel, title.trim(), body.trimEnd(), tags))
        }
        close()
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            BackButton(::save)
            T(if (entry == null) "New note" else "Note", size = 20, weight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Shows Cancel only for a new blank draft. Both labels run the same save.
            Pill(if (blank && entry == null) "Cancel" else "Save", onClick = ::save, minHeight = 44.dp)
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Stepping back has no lower limit. The time of day is kept and only the date changes.
            RoundButton(
                "‹",
                "Day before",
                C.Chip,
                C.Maroon,
                44,
                { timeText = time.minusDays(1).toString() },
            )
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                T(time.format(DayFmt), size = 16, weight = FontWeight.Bold, align = TextAlign.Center)
                T(time.format(TimeFmt), size = 13, color = C.Soft)
            }
            RoundButton(
                "›",
                "Day after",
                C.Chip,
                C.Maroon,
                44,
                {
                    // Moves forward only if the result is earlier than one minute from now. For
                    // example, if it is now 10:00 on the 5th, a note from 10:00 on the 4th moves
                    // to the 5th. A note from 10:05 on the 4th stays, because 10:05 is not before
                    // 10:01.
                    val next = time.plusDays(1)
                    if (next.isBefore(LocalDateTime.now().plusMinutes(1))) timeText = next.toString()
                },
            )
        }

        OutlinedTextField(
            value = title,
            onValueChange = { title = it.take(80) },
            placeholder = { T("Title, optional") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = TextStyle(color = C.Ink, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = lexend),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            colors = fieldColors(),
        )

        OutlinedTextField(
            value = body,
            onValueChange = { body = it.take(5000) },
            placeholder = { T("Write here. Keep it simple - a sentence or two is plenty.") },
            modifier = Modifier.fillMaxWidth().heightIn(min = 200.dp),
            textStyle = TextStyle(color = C.Ink, fontSize = 16.sp, fontFamily = lexend, lineHeight = 23.sp),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            colors = fieldColors(),
        )

        T("Tags", size = 14, weight = FontWeight.Bold, color = C.Soft)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            allTags.forEach { tag ->
                val on = tag in tags
                // The toggle checks the current tags inside the lambda, so each tap flips
                // membership based on the latest selection.
                Choice(tag, on, { tags = if (tag in tags) tags - tag else tags + tag }, horizontal = 20.dp, minHeight = 40.dp)
            }
        }

        if (entry != null) {
            // Shown only for stored notes, since a new draft has nothing to delete.
            T("Delete this note", size = 14, color = Color(0xFFB0432C), modifier = Modifier.clickable(role = Role.Button) { deleting = true }.padding(vertical = 10.dp))
        }
    }

    // The entry check also allows the smart cast to a non-null entry.id inside the dialog.
    if (deleting && entry != null) {
        AlertDialog(
            onDismissRequest = { deleting = false },
            confirmButton = {
                Pill("Delete", onClick = { store.delete(entry.id); deleting = false; close() }, minHeight = 44.dp)
            },
            dismissButton = { Pill("Keep", { deleting = false }, Modifier, false, 44.dp) },
            title = { T("Delete this note?", size = 20, weight = FontWeight.Bold) },
            text = { T("This can't be undone.") },
            containerColor = C.Cream,
        )
    }
}

@Composable
fun SettingsScreen(store: Store, revision: Int, changed: () -> Unit, back: () -> Unit) {
    val context = LocalContext.current
    // Read again only when the revision changes.
    val tags = remember(revision) { store.tags() }
    // The note count is re-read under the same revision rule as the tags and fills in the share
    // button label.
    val count = remember(revision) { store.entries().size }
    var editing by remember { mutableStateOf<String?>(null) }
    var adding by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            BackButton(back)
            T("Settings", size = 22, weight = FontWeight.Bold, color = C.Maroon)
        }

        T("TAGS", size = 12, weight = FontWeight.Bold, color = C.Soft, modifier = Modifier.padding(top = 8.dp))
        // Tapping a row opens the edit dialog for that tag. The Edit text is only a label, not a
        // separate button.
        tags.forEach { tag ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(C.Card)
                    .clickable(role = Role.Button) { editing = tag }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                T(tag, size = 16, modifier = Modifier.weight(1f))
                T("Edit", size = 14, color = C.Soft)
            }
        }
        Pill("+ Add a tag", { adding = true }, Modifier.fillMaxWidth(), false, 48.dp)

        T("SHARE", size = 12, weight = FontWeight.Bold, color = C.Soft, modifier = Modifier.padding(top = 12.dp))
        // Hands every note as plain text to shareAll.
        Pill(
            "Share all $count notes",
            onClick = { shareAll(context, store.asText()) },
            modifier = Modifier.fillMaxWidth(),
            minHeight = 52.dp,
        )
        T(
            "Sends your notes as plain text to an app you pick, like email or messages, for example before a doctor's visit.",
            size = 13,
            color = C.Soft,
        )
        T("Your notes stay on this phone. No account, no ads, nothing uploaded.", size = 13, color = C.Soft, modifier = Modifier.padding(top = 8.dp))
    }

    if (adding) {
        // A name already in the list is not saved again, but the dialog still closes and changed
        // is still called.
        TagDialog(null, { adding = false }, done = { name ->
            if (name !in tags) store.saveTags(tags + name)
            adding = false
            changed()
        })
    }
    // A non-null editing value holds the tag being edited and keeps its dialog open.
    editing?.let { current ->
        TagDialog(
            current,
            { editing = null },
            delete = { store.saveTags(tags - current); editing = null; changed() },
            done = { name ->
                if (name != current) store.renameTag(current, name)
                editing = null
                changed()
            },
        )
    }
}

@Composable
fun TagDialog(tag: String?, close: () -> Unit, delete: (() -> Unit)? = null, done: (String) -> Unit) {
    // Created once with the starting tag. Each dialog is composed fresh when it opens, so it
    // starts from that value.
    var name by remember { mutableStateOf(tag ?: "") }
    AlertDialog(
        onDismissRequest = close,
        confirmButton = { Pill(if (tag == null) "Add" else "Save", onClick = { if (name.isNotBlank()) done(name.trim()) }, minHeight = 44.dp) },
        dismissButton = { Pill("Cancel", close, Modifier, false, 44.dp) },
        title = { T(if (tag == null) "New tag" else "Edit tag", size = 20, weight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(
                    value = name, onValueChange = { name = it.take(20) }, singleLine = true,
                    placeholder = { T("Tag name") },
                    textStyle = TextStyle(color = C.Ink, fontSize = 16.sp, fontFamily = lexend),
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
                    modifier = Modifier.fillMaxWidth(), colors = fieldColors(),
                )
                // The remove option and its note appear only when the caller supplies delete,
                // which happens for editing and not for adding.
                if (delete != null) {
                    T("Remove this tag from the list", size = 14, color = Color(0xFFB0432C), modifier = Modifier.clickable(role = Role.Button, onClick = delete).padding(vertical = 8.dp))
                    T("Old notes keep it.", size = 12, color = C.Soft)
                }
            }
        },
        containerColor = C.Cream,
    )
}
