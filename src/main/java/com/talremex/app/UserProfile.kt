/*
 * Immutable user record; each instance built without an explicit id gets a fresh random UUID.
 */
package com.talremex.app

import java.util.UUID

data class UserProfile(
    val id: String = UUID.randomUUID().toString(),
    val fullName: String,
    val email: String,
    val phone: String = "",
    val company: String = "",
    val isGuest: Boolean = false
)
