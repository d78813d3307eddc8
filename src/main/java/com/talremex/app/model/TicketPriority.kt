/*
 * Ticket urgency levels; their declaration order fixes ordinal and compareTo ordering.
 */
package com.talremex.app.model

enum class TicketPriority {
    LOW, MEDIUM, HIGH, URGENT
}
