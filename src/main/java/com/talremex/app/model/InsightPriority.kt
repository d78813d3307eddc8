/*
 * Ranks an SEO insight's priority, declared from HIGH down to LOW.
 */
package com.talremex.app.model

enum class InsightPriority {
    HIGH, MEDIUM, LOW
}
