/*
 * Holds one keyword's search metrics, intent, priority and suggested title, meta description and
 * optimization note.
 */
package com.talremex.app

data class SeoInsight(
    val id: String,
    val targetKeyword: String,
    val currentCtrPct: Float,
    val monthlyImpressions: Int,
    val monthlyClicks: Int,
    val intent: SearchIntent,
    val priority: InsightPriority,
    val suggestedTitle: String,
    val suggestedMetaDescription: String,
    val aiOptimizationNote: String
)
