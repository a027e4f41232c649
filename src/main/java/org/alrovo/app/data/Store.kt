/*
 * Persists entries as one JSON array string under key "e" and tags as another under "tags". Every
 * entry write reads all entries through entries(), changes the list in memory, and rewrites the
 * whole array through saveAll, so stored entries that fail to parse are dropped on the next write.
 * renameTag updates both tags and entries.
 */
package org.alrovo.app.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDateTime

/**
 * Keeps diary entries and tags as JSON in the app's private SharedPreferences.
 */
class Store(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("health", Context.MODE_PRIVATE)

    /** All readable entries, newest first; entries that fail to parse are skipped. */
    fun entries(): List<Entry> {
        // A missing key yields "[]" and an empty list; a stored value that is not a JSON array
        // throws here, outside runCatching.
        val a = JSONArray(prefs.getString("e", "[]"))
        return (0 until a.length()).mapNotNull { i ->
            runCatching {
                val o = a.getJSONObject(i)
                // Missing tags give an empty list and missing f, t or b give 0 or an empty string,
                // but a missing id or at fails the entry and it is skipped.
                val t = o.optJSONArray("tags") ?: JSONArray()
                Entry(
                    id = o.getLong("id"),
                    at = LocalDateTime.parse(o.getString("at")),
                    feel = o.optInt("f"),
                    title = o.optString("t"),
                    body = o.optString("b"),
                    tags = (0 until t.length()).map { t.getString(it) }
                )
            }.getOrNull()
        }.sortedByDescending { it.at }
    }

    /**
     * apply() makes the new value visible to the next prefs read at once while the disk write
     * happens asynchronously.
     */
    private fun saveAll(l: List<Entry>) {
        prefs.edit().putString("e", JSONArray().also { a ->
            l.forEach {
                a.put(JSONObject().put("id", it.id).put("at", it.at.toString())
                    .put("f", it.feel).put("t", it.title).put("b", it.body).put("tags", JSONArray(it.tags)))
            }
        }.toString()).apply()
    }

    /**
     * Upsert: any entry with the same id is replaced by e; order on disk does not matter since
     * entries() sorts by time.
     */
    fun save(e: Entry) = saveAll(entries().filterNot { it.id == e.id } + e)

    fun delete(id: Long) = saveAll(entries().filterNot { it.id == id })

    fun tags(): List<String> {
        // DefaultTags is returned only until saveTags is first called; saving an empty list then
        // yields no tags.
        val s = prefs.getString("tags", null) ?: return DefaultTags
        val a = JSONArray(s)
        return (0 until a.length()).map { a.getString(it) }
    }

    fun saveTags(l: List<String>) { prefs.edit().putString("tags", JSONArray(l).toString()).apply() }

    fun renameTag(old: String, new: String) {
        // distinct() merges tags when new already exists, e.g. [Sleep, Pain] with Pain renamed to
        // Sleep becomes [Sleep].
        saveTags(tags().map { if (it == old) new else it }.distinct())
        saveAll(entries().map { it.copy(tags = it.tags.map { t -> if (t == old) new else t }.distinct()) })
    }

    /** All entries as plain text, oldest first. */
    fun asText(): String {
        val sb = StringBuilder("Health Diary\n\n")
        // Re-sorted because entries() returns newest first.
        entries().sortedBy { it.at }.forEach { e ->
            sb.append(e.at.format(DayFmt)).append(" · ").append(e.at.format(TimeFmt)).append('\n')
            if (e.title.isNotBlank()) sb.append(e.title).append('\n')
            if (e.body.isNotBlank()) sb.append(e.body).append('\n')
            if (e.tags.isNotEmpty()) sb.append("Tags: ").append(e.tags.joinToString(", ")).append('\n')
            sb.append('\n')
        }
        return sb.toString()
    }
}
