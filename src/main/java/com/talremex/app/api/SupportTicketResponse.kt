package com.talremex.app.api

// Support ticket, including admin reply fields
data class SupportTicketResponse(
    val id: Long,
    val subject: String,
    val description: String,
    val status: String,
    val userEmail: String,
    val userPhone: String?,
    val adminReply: String?,
    val repliedAt: String?,
    val createdAt: String?
)
