/*
 * Describes one estimated line item with its category, quantity and unit price.
 */
package com.talremex.app

data class EstimatedItem(
    val title: String,
    val category: String,
    val estimatedQty: Int,
    val unitPriceFcfa: Long
)
