/*
 * Carries a login result of token, email and full name, each of which may be null.
 */
package com.talremex.app.api

data class LoginResponse(
    val token: String?,
    val email: String?,
    val fullName: String?
)
