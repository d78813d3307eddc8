package com.talremex.app

// Default content type of the list items: none.
internal object SeoAiDefaultContentType : Function1<Any?, Any?> {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(it: Any?): Any? = null
}
