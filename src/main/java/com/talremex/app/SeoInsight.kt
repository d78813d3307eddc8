package com.talremex.app

/**
 * One keyword's click metrics with suggested title, meta description and reason.
 */
data class SeoInsight(
    val id: String,
    val keyword: String,
    val currentCtr: Float,
    val impressions: Int,
    val potentialClicksGain: Int,
    val intent: SearchIntent,
    val priority: InsightPriority,
    val aiTitleSuggestion: String,
    val aiMetaDescription: String,
    val recommendationReason: String
)
