/*
 * Turns a list index into its item's key using key.
 */
package com.talremex.app

internal class QuotesHistoryKeyFunction(private val key: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
