/*
 * Key function that ignores its item and always returns null.
 */
package org.alrovo.app.ui

internal object HomeNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
