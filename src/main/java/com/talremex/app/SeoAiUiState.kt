/*
 * Screen states for the search-insight analysis: Success bundles the insight list with growth and
 * opportunity figures, and Error carries a message.
 */
package com.talremex.app

sealed interface SeoAiUiState {
    object Loading : SeoAiUiState
    data class Success(
        val insights: List<SeoInsight>,
        val estimatedTrafficGrowthPct: Int,
        val totalOpportunitiesFound: Int
    ) : SeoAiUiState
    data class Error(val message: String) : SeoAiUiState
}
