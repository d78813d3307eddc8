/*
 * Gives three priority levels; HIGH has ordinal zero, so it sorts first.
 */
package com.talremex.app

enum class InsightPriority {
    HIGH, MEDIUM, LOW
}
