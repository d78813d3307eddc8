/*
 * A quote message with its admin and client replies; every field except id may be null.
 */
package com.talremex.app.api

data class ContactMessageResponse(
    val id: Long,
    val name: String?,
    val email: String?,
    val phone: String?,
    val subject: String?,
    val message: String?,
    val adminReply: String?,
    val repliedAt: String?,
    val createdAt: String?,
    val source: String?,
    val clientReply: String?,
    val clientRepliedAt: String?
)
