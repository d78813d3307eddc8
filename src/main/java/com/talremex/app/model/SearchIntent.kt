/*
 * Classifies the search intent of a keyword in an SEO insight.
 */
package com.talremex.app.model

enum class SearchIntent {
    INFORMATIONAL, COMMERCIAL, TRANSACTIONAL
}
