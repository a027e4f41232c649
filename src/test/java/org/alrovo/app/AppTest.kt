/*
 * Robolectric UI tests that drive MainActivity through the Compose rule and then check both what
 * the screen shows and what Store has saved. Helpers find nodes by visible text (tap), by content
 * description (press) or as editable fields (field). seed writes entries through Store and
 * recreates the activity so Home loads them. Tests such as startShowsHome and addTag rely on each
 * test starting with nothing saved.
 */
package org.alrovo.app

import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.time.LocalDateTime
import org.alrovo.app.data.DayFmt
import org.alrovo.app.data.Entry
import org.alrovo.app.data.Store
import org.alrovo.app.data.TimeFmt
import org.alrovo.app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * knee is the earlier note (Mar 2, 9:05) and night the later one (Mar 3, 22:30), so a
     * newest-first list puts night on top.
     */
    private val knee = Entry(1, LocalDateTime.of(2026, 3, 2, 9, 5), 0, "Knee", "Swollen", listOf("Pain"))
    private val night = Entry(2, LocalDateTime.of(2026, 3, 3, 22, 30), 0, "Night", "Slept well", listOf("Sleep"))

    /**
     * A new Store is made on every call, so assertions read what is persisted at that moment.
     */
    private fun store() = Store(rule.activity)
    private fun tap(text: String) = click(rule.onNodeWithText(text))
    private fun press(label: String) = click(rule.onNodeWithContentDescription(label))

    /** Scrolls to the node first where it stands in a scrolled screen, as a user would. */
    private fun click(node: SemanticsNodeInteraction) = node.apply { runCatching { performScrollTo() } }.performClick()
    /**
     * The text match is a substring match, so a field can be found by words it shows, such as
     * "Knee" in editNoteKeepsItsId.
     */
    private fun field(text: String) = rule.onNode(hasSetTextAction() and hasText(text, substring = true))

    /**
     * Waiting for idle lets pending text input settle before back is dispatched. The dispatcher
     * call runs on the UI thread.
     */
    private fun systemBack() {
        rule.waitForIdle()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    }

    /** Stores the entries, then starts the activity again so Home reads them. */
    private fun seed(vararg entries: Entry) {
        entries.forEach(store()::save)
        // Recreating is needed because Home reads the store when it starts.
        rule.activityRule.scenario.recreate()
    }

    private fun shows(text: String) = rule.onNodeWithText(text, substring = true).assertExists()
    private fun lacks(text: String) = rule.onNodeWithText(text, substring = true).assertDoesNotExist()

    @Test
    fun startShowsHome() {
        shows("Health Diary")
        rule.onNodeWithContentDescription("Settings").assertExists()
        rule.onNodeWithContentDescription("Write a new note").assertExists()
        shows("Tap + to write a note")
    }

    @Test
    fun writeNewNote() {
        press("Write a new note")
        shows("New note")
        tap("Cancel")
        assertTrue(store().entries().isEmpty())

        press("Write a new note")
        // The spaces around " Knee " are expected to be trimmed, since the saved title asserted
        // below is "Knee".
        field("Title, optional").performTextInput(" Knee ")
        field("Write here").performTextInput("Swollen")
        tap("Pain")
        tap("Save")
        val saved = store().entries().single()
        assertEquals(listOf("Knee", "Swollen", listOf("Pain")), listOf(saved.title, saved.body, saved.tags))

        press("Write a new note")
        field("Title, optional").performTextInput("Dropped")
        // System back discards the draft, while the on-screen Back keeps it. Only "Kept" joins
        // "Knee", sorted because list order isn't the point here.
        systemBack()
        press("Write a new note")
        field("Title, optional").performTextInput("Kept")
        press("Back")
        assertEquals(listOf("Kept", "Knee"), store().entries().map { it.title }.sorted())
    }

    @Test
    fun readNotesNewestFirst() {
        seed(knee, night)
        // Each row is located by one node holding its title, body, first tag and date line. Then
        // the tops are compared, and night, listed first, must be higher.
        val rows = listOf(night, knee).map { e ->
            rule.onNode(hasText(e.title) and hasText(e.body) and hasText(e.tags[0]) and
                hasText(e.at.format(DayFmt) + " · " + e.at.format(TimeFmt))).fetchSemanticsNode().boundsInRoot.top
        }
        assertTrue(rows[0] < rows[1])
    }

    @Test
    fun editNoteKeepsItsId() {
        seed(knee)
        tap("Knee")
        shows("Note")
        field("Knee").performTextReplacement("Knee better")
        tap("Save")
        // Comparing with knee.copy checks that the id, time, body and tags all survive an edit of
        // the title.
        assertEquals(listOf(knee.copy(title = "Knee better")), store().entries())
        shows("Knee better")
    }

    @Test
    fun moveNoteDay() {
        seed(knee)
        tap("Knee")
        // Mar 2 minus one day shows Sun, Mar 1. Two Day after presses then land on Mar 3, which is
        // knee.at.plusDays(1).
        press("Day before")
        shows("Sun, Mar 1, 2026")
        press("Day after")
        press("Day after")
        tap("Save")
        assertEquals(knee.at.plusDays(1), store().entries().single().at)

        press("Write a new note")
        val today = LocalDateTime.now().format(DayFmt)
        // The new note still shows today after Day after, so a new note can't be moved to a day
        // past today.
        press("Day after")
        shows(today)
    }

    @Test
    fun deleteNote() {
        seed(knee)
        tap("Knee")
        tap("Delete this note")
        // Keep cancels the confirmation and leaves the note. Delete, further down, removes it.
        tap("Keep")
        assertEquals(1, store().entries().size)
        tap("Delete this note")
        tap("Delete")
        assertTrue(store().entries().isEmpty())
        shows("Tap + to write a note")
    }

    @Test
    fun filterByTag() {
        seed(knee, night)
        // isSelectable picks the filter chip rather than the "Sleep" tag text inside night's row.
        rule.onNode(hasText("Sleep") and isSelectable()).performClick()
        shows("Night")
        lacks("Knee")
        rule.onNode(hasText("Energy") and isSelectable()).performClick()
        // Energy has a filter chip but no note carries it, so the empty-filter message appears.
        shows("No notes tagged Energy yet.")
        tap("All")
        shows("Night")
        shows("Knee")
    }

    @Test
    fun openAndLeaveSettings() {
        seed(knee)
        press("Settings")
        shows("Settings")
        shows("Medicine")
        // The share label includes the current note count, 1 here.
        shows("Share all 1 notes")
        press("Back")
        shows("Health Diary")
        press("Settings")
        systemBack()
        shows("Health Diary")
    }

    @Test
    fun addTag() {
        press("Settings")
        tap("+ Add a tag")
        shows("New tag")
        tap("Add")
        // Add with an empty name leaves the dialog open.
        shows("New tag")
        field("Tag name").performTextInput("Mood")
        tap("Add")
        tap("+ Add a tag")
        field("Tag name").performTextInput("Mood")
        tap("Add")
        // Adding Mood a second time doesn't create a duplicate, so exactly one node shows it.
        rule.onAllNodesWithText("Mood").assertCountEquals(1)
        press("Back")
        press("Write a new note")
        shows("Mood")
    }

    @Test
    fun renameTag() {
        seed(knee)
        press("Settings")
        tap("Pain")
        shows("Edit tag")
        field("Pain").performTextReplacement("Ache")
        tap("Save")
        shows("Ache")
        lacks("Pain")
        // Renaming a tag in Settings also rewrites it inside the saved notes.
        assertEquals(listOf("Ache"), store().entries().single().tags)
    }

    @Test
    fun removeTagFromList() {
        seed(knee)
        press("Settings")
        tap("Pain")
        tap("Remove this tag from the list")
        lacks("Pain")
        assertTrue("Pain" !in store().tags())
        // Removing a tag from the list leaves it on the notes that already carry it.
        assertEquals(listOf("Pain"), store().entries().single().tags)
    }

    @Test
    fun shareAllNotes() {
        seed(knee, night)
        press("Settings")
        tap("Share all 2 notes")
        val chooser = shadowOf(rule.activity).nextStartedActivity
        // The started activity is a chooser that wraps the real send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", store().asText()),
            listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test
    fun notesAndTagsAreKept() {
        press("Write a new note")
        field("Title, optional").performTextInput("Knee")
        tap("Save")
        press("Settings")
        tap("+ Add a tag")
        field("Tag name").performTextInput("Mood")
        tap("Add")
        rule.activityRule.scenario.recreate()
        // After the recreate, Settings is still open, with Mood visible, and Back then leads to
        // Home with the saved note.
        shows("Mood")
        press("Back")
        shows("Knee")
    }
}
