/*
 * Immutable value for one support request; an omitted id or createdAt is filled per instance with
 * a random UUID and the current time in milliseconds.
 */
package com.talremex.app.model

import java.util.UUID

data class SupportTicket(
    val id: String = UUID.randomUUID().toString(),
    val clientName: String,
    val clientEmail: String,
    val clientPhone: String = "",
    val subject: String,
    val category: String = "Général",
    val description: String,
    val priority: TicketPriority = TicketPriority.MEDIUM,
    val status: TicketStatus = TicketStatus.OPEN,
    val createdAt: Long = System.currentTimeMillis()
)
