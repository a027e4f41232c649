/*
 * One immutable diary entry; Store replaces and deletes entries by id.
 */
package org.alrovo.app.data

import java.time.LocalDateTime

data class Entry(val id: Long, val at: LocalDateTime, val feel: Int, val title: String, val body: String, val tags: List<String>)
