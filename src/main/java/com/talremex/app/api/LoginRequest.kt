/*
 * Holds the email and the password of one sign-in request.
 */
package com.talremex.app.api

data class LoginRequest(
    val email: String,
    val password: String
)
