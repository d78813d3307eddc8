/*
 * Carries a new support ticket, where only the user's phone may be null.
 */
package com.talremex.app.api

data class SupportTicketRequest(
    val subject: String,
    val description: String,
    val userEmail: String,
    val userPhone: String?
)
