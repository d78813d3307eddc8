/*
 * Each quote status is serialized by its constant name and carries a French text label.
 */
package com.talremex.app.model

import com.google.gson.annotations.SerializedName

enum class QuoteStatus(val label: String) {
    @SerializedName("PENDING")
    PENDING("En attente"),
    @SerializedName("IN_REVIEW")
    IN_REVIEW("En cours d'examen"),
    @SerializedName("APPROVED")
    APPROVED("Devis validé"),
    @SerializedName("REJECTED")
    REJECTED("Refusé")
}
