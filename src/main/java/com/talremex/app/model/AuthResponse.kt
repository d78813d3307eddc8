/*
 * Gson maps an auth reply here; username also accepts a name or email key.
 */
package com.talremex.app.model

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("token") val token: String?,
    @SerializedName(value = "username", alternate = ["name", "email"]) val username: String?
)
