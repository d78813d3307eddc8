package com.talremex.app.model

/**
 * Nothing has a default, so every field must be given on construction.
 */
data class SeoInsight(
    val id: String,
    val keyword: String,
    val currentCtr: Float,
    val impressions: Int,          // Number of impressions
    val potentialClicksGain: Int,
    val intent: SearchIntent,
    val priority: InsightPriority,
    val aiTitleSuggestion: String,
    val aiMetaDescription: String,
    val recommendationReason: String
)
