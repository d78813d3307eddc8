/*
 * Carries a quote request of five non-null strings: name, email, phone, subject and message.
 */
package com.talremex.app.api

data class QuoteRequestApi(
    val name: String,
    val email: String,
    val phone: String,
    val subject: String,
    val message: String
)
