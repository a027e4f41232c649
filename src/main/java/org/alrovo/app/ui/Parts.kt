/*
 * Shared Compose building blocks for the app's screens: a three-weight font family, a light
 * Material theme, a text helper, pill buttons, on/off chips and the card for one diary entry.
 * Pill, Choice and EntryRow draw all their text through T, so the font and the line-height rule
 * stay the same everywhere. Each component chains its modifiers in the same order: minimum height,
 * then clip, then fill, then click handling, then padding.
 */
package org.alrovo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.alrovo.app.R
import org.alrovo.app.data.DayFmt
import org.alrovo.app.data.Entry
import org.alrovo.app.data.TimeFmt

/**
 * Each Font binds one bundled font file to a weight, so the FontWeight handed to T chooses which
 * file renders.
 */
val lexend = FontFamily(
    Font(R.font.lexend_regular, FontWeight.Normal),
    Font(R.font.lexend_medium, FontWeight.Medium),
    Font(R.font.lexend_bold, FontWeight.Bold),
)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Background and surface get the same colour, so surfaces sit flush with the screen behind
    // them.
    MaterialTheme(
        colorScheme = lightColorScheme(primary = C.Maroon, background = C.Cream, surface = C.Cream, onSurface = C.Ink),
        content = content,
    )
}

// Text in the app's font. `size` is in sp; `lineHeight` is a multiple of it.
@Composable
fun T(text: String, size: Int = 15, weight: FontWeight = FontWeight.Normal, color: Color = C.Ink,
      modifier: Modifier = Modifier, lineHeight: Float = 1.4f, align: TextAlign? = null) {
    // Line height scales with the font size. For example, size 15 with the default 1.4 gives 21sp,
    // and size 13 gives 18.2sp. A null align leaves Text's default alignment in place.
    Text(text, modifier, color, fontSize = size.sp, fontWeight = weight, fontFamily = lexend,
        textAlign = align, lineHeight = (size * lineHeight).sp)
}

// A rounded button: filled maroon, or quiet (chip-coloured) when `filled` is false.
@Composable
fun Pill(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, filled: Boolean = true,
         minHeight: Dp = 48.dp) {
    // Clip comes before background so the fill and the click ripple stay inside the circle shape.
    // Padding comes last, so the padded area is tappable too.
    Box(
        modifier.heightIn(min = minHeight).clip(CircleShape).background(if (filled) C.Maroon else C.Chip)
            .clickable(role = Role.Button, onClick = onClick).padding(horizontal = 20.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The label colour is the reverse of the fill, so the text stays readable in both states.
        T(text, 15, FontWeight.Bold, if (filled) Color.White else C.Maroon)
    }
}

// An on/off chip: maroon with white text when on, chip-coloured with ink text when off.
@Composable
fun Choice(label: String, on: Boolean, onClick: () -> Unit, horizontal: Dp = 14.dp, vPad: Dp = 8.dp,
           minHeight: Dp = 36.dp) {
    // Selectable with Role.Checkbox exposes the on state in semantics. AppTest finds tag chips
    // through isSelectable to tell them apart from the same words inside entry rows.
    Box(
        Modifier.heightIn(min = minHeight).clip(CircleShape).background(if (on) C.Maroon else C.Chip)
            .selectable(on, role = Role.Checkbox, onClick = onClick)
            .padding(horizontal = horizontal, vertical = vPad),
        contentAlignment = Alignment.Center,
    ) {
        T(label, 14, if (on) FontWeight.Bold else FontWeight.Normal, if (on) Color.White else C.Ink)
    }
}

/**
 * AppTest's press("Back") finds this button through its content description "Back".
 */
@Composable
fun BackButton(onClick: () -> Unit) = RoundButton("←", "Back", C.Chip, C.Ink, 44, onClick)

// One note in the Home list.
@Composable
fun EntryRow(entry: Entry, open: (Long) -> Unit) {
    // The whole card is one click target, and its handler comes from HomeEntryClick with the open
    // callback and this entry.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(C.Card)
            .clickable(role = Role.Button, onClick = HomeEntryClick(open, entry)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The header reads like "Mon, Mar 2, 2026 · 9:05 AM". readNotesNewestFirst matches rows on
        // this exact string, so change both together.
        T(entry.at.format(DayFmt) + " · " + entry.at.format(TimeFmt), 13, color = C.Soft)
        // A blank title or body is left out, so a whitespace-only note shows just its date line.
        if (entry.title.isNotBlank()) T(entry.title, 17, FontWeight.Bold)
        if (entry.body.isNotBlank()) T(entry.body, 15)
        if (entry.tags.isNotEmpty()) {
            // FlowRow wraps the tags onto further lines when they don't fit in one row.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                entry.tags.forEach { T(it, 12, color = C.Maroon, modifier = Modifier.clip(CircleShape).background(C.Chip).padding(horizontal = 10.dp, vertical = 4.dp)) }
            }
        }
    }
}
