/*
 * Turns a list index into its item's content type using contentType.
 */
package com.talremex.app

internal class QuotesHistoryContentTypeFunction(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
