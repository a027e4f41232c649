/*
 * Shared constants: index-aligned five-item face and word lists, default tags used until tags are
 * saved, and date and time formats.
 */
package org.alrovo.app.data

import java.time.format.DateTimeFormatter

val Faces = listOf("😣", "🙁", "😐", "🙂", "😄")
val FaceWords = listOf("Rough", "Not great", "Okay", "Good", "Great")
val DefaultTags = listOf("Sleep", "Pain", "Energy", "Medicine", "Doctor", "Healing", "Food", "Exercise")
val DayFmt = DateTimeFormatter.ofPattern("EEE, MMM d, yyyy")
val TimeFmt = DateTimeFormatter.ofPattern("h:mm a")
