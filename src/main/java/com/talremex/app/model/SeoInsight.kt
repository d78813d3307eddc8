/*
 * Pairs a target keyword's CTR, impressions, clicks, intent and priority with a suggested title,
 * description and explanation.
 */
package com.talremex.app.model

data class SeoInsight(
    val id: String,
    val targetKeyword: String,
    val currentCtrPct: Float,
    val impressions28d: Int,          // Number of impressions
    val clicks28d: Int,
    val searchIntent: SearchIntent,
    val priorityLevel: InsightPriority,
    val suggestedNewTitle: String,
    val suggestedNewDescription: String,
    val explanation: String
)
