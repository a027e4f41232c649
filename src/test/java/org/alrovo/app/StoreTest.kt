/*
 * Robolectric tests of Store's persistence in SharedPreferences. They cover replacing and deleting
 * by id, skipping damaged stored records, the default tag list, merging tags on rename, and the
 * plain-text export. Each test builds its Store on the application context.
 */
package org.alrovo.app

import androidx.test.core.app.ApplicationProvider
import java.time.LocalDateTime
import org.alrovo.app.data.DefaultTags
import org.alrovo.app.data.Entry
import org.alrovo.app.data.Store
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.content.Context

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = Store(context)
    /**
     * Every entry falls in March 2026 at 9:05, and only the day varies.
     */
    private fun at(day: Int) = LocalDateTime.of(2026, 3, day, 9, 5)

    @Test
    fun saveReplacesTheSameIdAndDeleteRemovesIt() {
        store.save(Entry(1, at(1), 0, "First", "", emptyList()))
        store.save(Entry(2, at(2), 0, "Second", "", emptyList()))
        store.save(Entry(1, at(3), 0, "First again", "", emptyList()))
        // "First again" stays ahead of "Second" even though its time is later, so the order here
        // isn't by time.
        assertEquals(listOf("First again", "Second"), store.entries().map { it.title })
        store.delete(1)
        assertEquals(listOf(2L), store.entries().map { it.id })
    }

    @Test
    fun entriesSkipWhatFailsToParseAndFillMissingFields() {
        // Raw JSON is written straight under key "e" in preferences "health", bypassing save. It
        // holds a bad time, a missing id, a bare string and one valid record. Only id 3 survives,
        // with title, body and tags filled as empty.
        context.getSharedPreferences("health", Context.MODE_PRIVATE).edit().putString("e",
            """[{"id":1,"at":"not a time"},{"at":"2026-03-01T09:05"},"text",{"id":3,"at":"2026-03-02T09:05"}]""").commit()
        assertEquals(listOf(Entry(3, at(2), 0, "", "", emptyList())), store.entries())
    }

    @Test
    fun defaultTagsOnlyWhileNoListIsSaved() {
        assertEquals(DefaultTags, store.tags())
        // A saved empty list stays empty instead of falling back to DefaultTags.
        store.saveTags(emptyList())
        assertEquals(emptyList<String>(), store.tags())
    }

    @Test
    fun renameTagMergesWithAnExistingName() {
        store.save(Entry(1, at(1), 0, "", "", listOf("Pain", "Sleep")))
        store.save(Entry(2, at(2), 0, "", "", listOf("Sleep", "Food")))
        // Entry 1's Pain and Sleep collapse to a single Pain, entry 2's Sleep becomes Pain, and
        // Sleep leaves the tag list.
        store.renameTag("Sleep", "Pain")
        assertEquals(listOf(listOf("Pain", "Food"), listOf("Pain")), store.entries().map { it.tags })
        assertEquals(DefaultTags - "Sleep", store.tags())
    }

    @Test
    fun asTextListsOldestFirstAndLeavesOutBlankParts() {
        store.save(Entry(2, at(2), 0, "Knee", "Better", listOf("Pain", "Exercise")))
        // Entry 1 has a blank title, empty body and no tags, so it exports as just its date line.
        // Each entry ends with a blank line, and tags export as "Tags: Pain, Exercise".
        store.save(Entry(1, at(1), 0, " ", "", emptyList()))
        assertEquals("Health Diary\n\n" +
            "Sun, Mar 1, 2026 · 9:05 AM\n\n" +
            "Mon, Mar 2, 2026 · 9:05 AM\nKnee\nBetter\nTags: Pain, Exercise\n\n", store.asText())
    }
}
