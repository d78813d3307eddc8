/*
 * Lifecycle states a ticket can hold; SupportTicket starts at OPEN by default.
 */
package com.talremex.app.model

enum class TicketStatus {
    OPEN, IN_PROGRESS, RESOLVED, CLOSED
}
