/*
 * Binds one entry to an open callback, so invoking it passes that entry's id.
 */
package org.alrovo.app.ui

import org.alrovo.app.data.Entry

internal class HomeEntryClick(private val open: (Long) -> Unit, private val entry: Entry) : () -> Unit {
    override fun invoke() {
        open(entry.id)
    }
}
