/*
 * Supplies search-keyword optimization insights to the UI through a StateFlow that starts at
 * Loading. Construction triggers runPredictiveAnalysis, and callers can run it again to refresh.
 * Each run resets the state to Loading, waits 1.5 seconds in viewModelScope, then publishes
 * Success with three fixed insights, a constant growth figure and the list size as the opportunity
 * count.
 */
package com.talremex.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SeoAiViewModel : ViewModel() {
    private val _uiState = MutableStateFlow<SeoAiUiState>(SeoAiUiState.Loading)
    val uiState: StateFlow<SeoAiUiState> = _uiState.asStateFlow()

    /**
     * Starts the first run as soon as the ViewModel is created, so no caller needs to request the
     * initial load.
     */
    init {
        runPredictiveAnalysis()
    }

    fun runPredictiveAnalysis() {
        // viewModelScope cancels this coroutine when the ViewModel is cleared, and because delay
        // is cancellable, no Success is published after that.
        viewModelScope.launch {
            // Resetting to Loading on every run makes a refresh after Success show progress again.
            // Each call launches its own coroutine, and when runs overlap, the last one to finish
            // sets the final state.
            _uiState.value = SeoAiUiState.Loading
            
            // Simulation d'une analyse prédictive
            delay(1500)

            // Three insights with ids "1" to "3": two are marked HIGH priority and one MEDIUM, and
            // each has a different search intent.
            val mockInsights = listOf(
                SeoInsight(
                    id = "1",
                    targetKeyword = "location engin BTP Niger",
                    currentCtrPct = 1.8f,
                    monthlyImpressions = 4500,
                    monthlyClicks = 320,
                    intent = SearchIntent.COMMERCIAL,
                    priority = InsightPriority.HIGH,
                    suggestedTitle = "Location Engins BTP Niamey & Niger | Tarifs & Devis Rapide - Kora Travaux",
                    suggestedMetaDescription = "Louez vos bulldozers, pelles et compacteurs au Niger. Équipements récents avec chauffeurs qualifiés. Demandez un devis immédiat.",
                    aiOptimizationNote = "Fort volume d'impressions mais CTR faible (1.8%). Modifier le titre augmentera les clics de ~25%."
                ),
                SeoInsight(
                    id = "2",
                    targetKeyword = "entreprise forage hydraulique Niamey",
                    currentCtrPct = 2.4f,
                    monthlyImpressions = 2800,
                    monthlyClicks = 180,
                    intent = SearchIntent.TRANSACTIONAL,
                    priority = InsightPriority.HIGH,
                    suggestedTitle = "Forage Hydraulique & Pompage au Niger | Devis Gratuit - Kora Travaux",
                    suggestedMetaDescription = "Spécialiste du forage d'eau professionnel et adduction d'eau potable au Niger. Intervention rapide et matériel de pointe.",
                    aiOptimizationNote = "Intention d'achat élevée détectée. Ajouter l'appel à l'action 'Devis Gratuit' boostera la conversion."
                ),
                SeoInsight(
                    id = "3",
                    targetKeyword = "transport poids lourd Afrique de l'Ouest",
                    currentCtrPct = 3.1f,
                    monthlyImpressions = 1900,
                    monthlyClicks = 95,
                    intent = SearchIntent.INFORMATIONAL,
                    priority = InsightPriority.MEDIUM,
                    suggestedTitle = "Logistique & Transport Lourd Transfrontalier Niger | Kora Travaux",
                    suggestedMetaDescription = "Transport sécurisé de marchandises et convois exceptionnels en Afrique de l'Ouest. Expertise Kora Travaux.",
                    aiOptimizationNote = "Requête en croissance (+40% ce mois). Optimisation conseillée pour capturer le trafic émergent."
                )
            )

            // totalOpportunitiesFound comes from the list size, 3 here, so it follows any insight
            // added or removed, while estimatedTrafficGrowthPct stays the constant 34.
            _uiState.value = SeoAiUiState.Success(
                insights = mockInsights,
                estimatedTrafficGrowthPct = 34,
                totalOpportunitiesFound = mockInsights.size
            )
        }
    }
}
