package org.alrovo.app.ui

internal class HomeItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Maps a list index to its item's key; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
