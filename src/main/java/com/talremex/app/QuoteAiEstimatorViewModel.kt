/*
 * Drives a quote-estimate screen through a StateFlow. Calling analyzeDocumentOrText moves the
 * state from Idle to Analyzing, waits two seconds in viewModelScope, then publishes Success with a
 * fixed four-item list and its summed total. reset returns the state to Idle.
 */
package com.talremex.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class QuoteAiEstimatorViewModel : ViewModel() {

    /**
     * Backing mutable state, written only inside this ViewModel; the UI reads it through the
     * read-only uiState view.
     */
    private val _uiState = MutableStateFlow<QuoteAiUiState>(QuoteAiUiState.Idle)
    val uiState: StateFlow<QuoteAiUiState> = _uiState.asStateFlow()

    fun analyzeDocumentOrText(descriptionOrText: String) {
        viewModelScope.launch {
            _uiState.value = QuoteAiUiState.Analyzing

            // Simulation d'analyse de données métier
            delay(2000)

            val autoItems = listOf(
                EstimatedItem("Pelle Hydraulique 22 Tonnes", "BTP", 2, 250_000L),
                EstimatedItem("Bulldozer CAT D6", "BTP", 1, 350_000L),
                EstimatedItem("Camion Benne 20m³", "Transport", 3, 120_000L),
                EstimatedItem("Forage Hydraulique & Kit Pompage", "Hydraulique", 1, 1_800_000L)
            )

            // Sums quantity times unit price for each item: 2×250 000 + 1×350 000 + 3×120 000 +
            // 1×1 800 000 gives 3 010 000.
            val totalCalculated = autoItems.sumOf { it.estimatedQty * it.unitPriceFcfa }

            _uiState.value = QuoteAiUiState.Success(
                AiQuoteEstimationResult(
                    detectedProjectTitle = "Projet Aménagement & Terrassement / Forage d'Eau",
                    summary = "L'analyse IA du cahier des charges indique un besoin en terrassement lourd et approvisionnement en eau potable.",
                    recommendedItems = autoItems,
                    totalEstimatedFcfa = totalCalculated
                )
            )
        }
    }

    /**
     * Does not cancel an analysis already launched, so one still pending will later overwrite Idle
     * with Success.
     */
    fun reset() {
        _uiState.value = QuoteAiUiState.Idle
    }
}
