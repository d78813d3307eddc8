/*
 * Maps a list position to its item, then applies the key function to that item; an index outside
 * the list throws.
 */
package com.talremex.app.ui

import com.talremex.app.api.ContactMessageResponse

class MesDevisKeyLookup(
    private val key: (ContactMessageResponse) -> Any,
    private val items: List<ContactMessageResponse>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
