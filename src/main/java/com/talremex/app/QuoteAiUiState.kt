/*
 * Four screen states for the quote estimator; only Success carries a result, and only Error
 * carries a message.
 */
package com.talremex.app

sealed interface QuoteAiUiState {
    object Idle : QuoteAiUiState
    object Analyzing : QuoteAiUiState
    data class Success(val result: AiQuoteEstimationResult) : QuoteAiUiState
    data class Error(val message: String) : QuoteAiUiState
}
