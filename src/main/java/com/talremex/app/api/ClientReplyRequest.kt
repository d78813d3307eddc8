/*
 * Body for posting a client's reply to a message by its id.
 */
package com.talremex.app.api

data class ClientReplyRequest(
    val messageId: Long,
    val reply: String
)
