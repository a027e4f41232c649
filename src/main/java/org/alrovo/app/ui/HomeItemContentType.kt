/*
 * Turns a per-item content-type function into a lookup by list index; an out-of-range index
 * throws.
 */
package org.alrovo.app.ui

internal class HomeItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
