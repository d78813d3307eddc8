/*
 * Turns a per-item content-type function into a lookup by list index, as lazy lists need; an index
 * outside the list throws.
 */
package com.talremex.app.ui

import com.talremex.app.api.ContactMessageResponse

class MesDevisContentTypeLookup(
    private val contentType: (ContactMessageResponse) -> Any?,
    private val items: List<ContactMessageResponse>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
