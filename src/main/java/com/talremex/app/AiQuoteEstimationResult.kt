/*
 * Holds one quote estimate: a project title, summary, item list and stored total.
 */
package com.talremex.app

data class AiQuoteEstimationResult(
    val detectedProjectTitle: String,
    val summary: String,
    val recommendedItems: List<EstimatedItem>,
    val totalEstimatedFcfa: Long
)
