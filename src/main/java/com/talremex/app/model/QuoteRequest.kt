/*
 * A quote request carried as JSON through Gson, with every key named explicitly. The caller must
 * supply the client, equipment and message fields.
 */
package com.talremex.app.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Defaults are computed on each construction: a new random UUID, the current time as dd/MM/yyyy
 * HH:mm in the device locale, and PENDING.
 */
data class QuoteRequest(
    @SerializedName("id") val id: String = UUID.randomUUID().toString(),
    @SerializedName("clientName") val clientName: String,
    @SerializedName("clientEmail") val clientEmail: String,
    @SerializedName("clientPhone") val clientPhone: String,
    @SerializedName("equipmentId") val equipmentId: String,
    @SerializedName("equipmentTitle") val equipmentTitle: String,
    @SerializedName("message") val message: String,
    @SerializedName("date") val date: String = SimpleDateFormat(
        "dd/MM/yyyy HH:mm",
        Locale.getDefault()
    ).format(Date()),
    @SerializedName("status") val status: QuoteStatus = QuoteStatus.PENDING
)
