/*
 * Serves as the default content type handed to MesDevisContentTypeLookup on the Mes devis list.
 */
package com.talremex.app.ui

/**
 * Returns null for any argument, whether or not it is null.
 */
object MesDevisDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
