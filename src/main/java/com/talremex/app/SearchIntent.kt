package com.talremex.app

/**
 * The kind of search behind the target keyword of each SeoInsight.
 */
enum class SearchIntent {
    INFORMATIONAL,  // L'utilisateur cherche à s'informer
    COMMERCIAL,     // L'utilisateur compare des solutions
    TRANSACTIONAL   // L'utilisateur souhaite passer commande / devis
}
