package com.talremex.app.ui

/**
 * Returns null for any argument, whether or not it is null.
 */
object MesDevisNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
