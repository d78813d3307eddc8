/*
 * Carries the non-null full name, email, phone and password used for registration.
 */
package com.talremex.app.api

data class RegisterRequest(
    val fullName: String,
    val email: String,
    val phone: String,
    val password: String
)
