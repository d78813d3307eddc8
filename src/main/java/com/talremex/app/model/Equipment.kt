/*
 * Gson fills an equipment entry from JSON, where title, icon and isActive also accept other key
 * spellings. Because every parameter has a default, keys missing from the JSON keep those
 * defaults.
 */
package com.talremex.app.model

import com.google.gson.annotations.SerializedName

data class Equipment(
    @SerializedName("id") val id: String = "",
    @SerializedName(value = "title", alternate = ["name"]) val title: String = "",
    @SerializedName("category") val category: String = "Général",
    @SerializedName("description") val description: String = "",
    @SerializedName(value = "icon", alternate = ["iconClass", "icon_class"]) val icon: String? = null,
    @SerializedName(value = "isActive", alternate = ["active", "is_active"]) val isActive: Boolean = true
)
