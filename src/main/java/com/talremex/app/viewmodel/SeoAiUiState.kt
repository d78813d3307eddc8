/*
 * Screen states the view model emits: Loading first, then Success with insights and two summary
 * counts, or Error with a message.
 */
package com.talremex.app.viewmodel

import com.talremex.app.model.SeoInsight

sealed interface SeoAiUiState {
    object Loading : SeoAiUiState
    data class Success(
        val insights: List<SeoInsight>,
        val estimatedTrafficGrowthPct: Int,
        val totalOpportunitiesFound: Int
    ) : SeoAiUiState
    data class Error(val message: String) : SeoAiUiState
}
