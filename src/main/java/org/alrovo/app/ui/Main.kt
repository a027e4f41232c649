/*
 * Top-level Compose UI for a health diary. App chooses one of three screens from saved navigation
 * state, `editId` and `showSettings`. Every path that closes a screen bumps a `refresh` counter,
 * so HomeScreen reads notes and tags from the Store again. HomeScreen lists notes, optionally
 * narrowed to one selected tag, and reports the chosen id upward, with 0 meaning a new note.
 * shareAll hands plain text to the system share chooser, and RoundButton and fieldColors are
 * shared styling helpers.
 */
package org.alrovo.app.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.alrovo.app.data.Store

val Sage = Color(0xFF5E8C6A)
val SageTint = Color(0xFFDDEBDF)

@Composable
fun App() {
    val ctx = LocalContext.current
    // `remember` keeps a single Store across recompositions, but a new one is built if the
    // activity is recreated.
    val store = remember { Store(ctx) }
    // Because this is saveable, an open note or the new-note screen survives rotation instead of
    // dropping back to the home list.
    var editId by rememberSaveable { mutableLongStateOf(-1L) }        // -1 home, 0 new, >0 edit
    var showSettings by rememberSaveable { mutableStateOf(false) }
    // This counter is only a cache key: HomeScreen passes it to `remember`, so each increment
    // forces a fresh `store.entries()` and `store.tags()` read.
    var refresh by remember { mutableIntStateOf(0) }

    // Back closes an open note or Settings (stay in the app) instead of exiting it.
    BackHandler(editId != -1L || showSettings) { editId = -1L; showSettings = false; refresh++ }

    Box(
        Modifier.fillMaxSize().background(C.Cream).systemBarsPadding().imePadding(),
        contentAlignment = Alignment.TopStart) {
        // Branch order matters: Settings is checked before the editor, so Settings wins if both
        // flags were ever set.
        when {
            showSettings ->
                SettingsScreen(store, refresh, { refresh++ }, { showSettings = false; refresh++ })
            // Closing the editor returns to home (-1) and bumps `refresh`, so a note saved or
            // deleted there shows up in the list at once.
            editId != -1L ->
                EditScreen(store, editId) { editId = -1; refresh++ }
            else ->
                HomeScreen(store, refresh, { showSettings = true }, { editId = it })
        }
    }
}

// A simple round button. `size` is in dp.
@Composable
fun RoundButton(text: String, label: String, bg: Color, fg: Color,
                size: Int = 52, onClick: () -> Unit) {
    Box(
        Modifier.size(size.dp).clip(CircleShape).background(bg)
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        // The "+" glyph is drawn at 30 instead of 22 so it looks as large as the other symbols.
        T(text, if (text == "+") 30 else 22, FontWeight.Bold, fg, lineHeight = 1f)
    }
}

// ===================== Home =====================

@Composable
fun HomeScreen(store: Store, refresh: Int, openSettings: () -> Unit, open: (Long) -> Unit) {
    // Keyed on `refresh`, so changing the tag filter does not query the store. For example,
    // closing the editor moves `refresh` from 3 to 4, which triggers one new read.
    val entries = remember(refresh) { store.entries() }
    val tags = remember(refresh) { store.tags() }
    // The filter outlives a refresh. If its tag disappears from the data, `visible` comes out
    // empty and the "No notes tagged" message appears until the user picks "All".
    var filter by rememberSaveable { mutableStateOf("") }     // "" = all notes
    // This is an exact-match test on the note's tag collection, so a note qualifies only if it
    // carries exactly this tag string.
    val visible = if (filter.isEmpty()) entries else entries.filter { it.tags.contains(filter) }

    Column(
        Modifier.fillMaxSize().padding(horizontal = 18.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {

        // top bar: title, settings button, and the + that writes a new note
        Row(verticalAlignment = Alignment.CenterVertically) {
            T("Health Diary", 26, FontWeight.Bold, C.Maroon, Modifier.weight(1f))
            RoundButton("⚙️", "Settings", C.Chip, C.Ink, 48, openSettings)
            Box(Modifier.size(10.dp))
            RoundButton("+", "Write a new note", C.Maroon, Color.White) { open(0) }
        }

        // Tag filters show once there is at least one note.
        if (entries.isNotEmpty()) {
            Row(
                Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top) {
                Choice("All", filter.isEmpty(), { filter = "" }, minHeight = 40.dp, vPad = 20.dp)
                tags.forEach { t ->
                    Choice(t, filter == t, { filter = if (filter == t) "" else t },
                        minHeight = 40.dp, vPad = 20.dp)
                }
            }
        }

        // Two separate empty states: no notes at all, versus notes that exist but none of which
        // carry the selected tag.
        if (entries.isEmpty()) {
            T("Tap + to write a note: symptoms, sleep, medicine, what helped and what didn't.",
                15, color = C.Soft)
        } else if (visible.isEmpty()) {
            T("No notes tagged $filter yet.", 15, color = C.Soft)
        }

        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Keying by id keeps each row's identity stable when the filter changes. LazyColumn
            // throws if two entries share an id.
            items(visible, key = { it.id }) { past ->
                EntryRow(past, open)
            }
        }
    }
}

/**
 * Wraps an ACTION_SEND plain-text intent in a chooser so the user picks the target app every time.
 */
fun shareAll(ctx: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, "Health Diary")
        .putExtra(Intent.EXTRA_TEXT, text)
    ctx.startActivity(Intent.createChooser(send, "Share your health notes"))
}

@Composable
fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = C.Ink, unfocusedTextColor = C.Ink,
    focusedContainerColor = C.Card, unfocusedContainerColor = C.Card,
    cursorColor = C.Maroon,
    focusedBorderColor = C.Maroon, unfocusedBorderColor = C.Line,
)
