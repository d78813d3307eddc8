/*
 * Holds the SEO insight screen state as a StateFlow and fills it from a fixed, hard-coded list of
 * three keyword insights. Construction starts the first run, and each run sets Loading, waits 1.5
 * seconds in viewModelScope and then publishes Success. Nothing here ever emits Error.
 */
package com.talremex.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talremex.app.model.InsightPriority
import com.talremex.app.model.SearchIntent
import com.talremex.app.model.SeoInsight
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SeoAiViewModel : ViewModel() {

    /**
     * Starts as Loading so collectors see a defined value before the first run finishes; only this
     * class writes it, and the public view is read-only.
     */
    private val _uiState = MutableStateFlow<SeoAiUiState>(SeoAiUiState.Loading)
    val uiState: StateFlow<SeoAiUiState> = _uiState.asStateFlow()

    init {
        runPredictiveAnalysis()
    }

    /**
     * Each call launches a new coroutine without cancelling earlier ones, so overlapping calls
     * each end by writing the same Success; if the view model is cleared during the delay, the
     * scope is cancelled and Success is never written.
     */
    fun runPredictiveAnalysis() {
        viewModelScope.launch {
            // Needed on repeat calls so the screen shows Loading again instead of the previous
            // Success.
            _uiState.value = SeoAiUiState.Loading
            
            // Simulation d'un temps de traitement réseau/neuronal
            delay(1500)

            // Entries are ordered HIGH, HIGH, MEDIUM priority and reach the UI in this order; no
            // sorting is done here.
            val mockInsights = listOf(
                SeoInsight(
                    id = "1",
                    targetKeyword = "location engin BTP Niger",
                    currentCtrPct = 1.8f,
                    suggestedNewTitle = "Location Engins BTP Niamey & Niger | Tarifs & Devis Rapide - Kelvaro",
                    suggestedNewDescription = "Louez vos bulldozers, pelles et compacteurs au Niger. \u00c9quipements r\u00e9cents avec chauffeurs qualifi\u00e9s. Demandez un devis imm\u00e9diat.",
                    searchIntent = SearchIntent.COMMERCIAL,
                    priorityLevel = InsightPriority.HIGH,
                    impressions28d = 4500,
                    clicks28d = 320,
                    explanation = "Fort volume d'impressions mais CTR faible (1.8%). Modifier le titre augmentera les clics de ~25%."
                ),
                SeoInsight(
                    id = "2",
                    targetKeyword = "entreprise forage hydraulique Niamey",
                    currentCtrPct = 2.4f,
                    suggestedNewTitle = "Forage Hydraulique & Pompage au Niger | Devis Gratuit - Kelvaro Services",
                    suggestedNewDescription = "Sp\u00e9cialiste du forage d'eau professionnel et adduction d'eau potable au Niger. Intervention rapide et mat\u00e9riel de pointe.",
                    searchIntent = SearchIntent.TRANSACTIONAL,
                    priorityLevel = InsightPriority.HIGH,
                    impressions28d = 2800,
                    clicks28d = 180,
                    explanation = "Intention d'achat \u00e9lev\u00e9e d\u00e9tect\u00e9e. Ajouter l'appel \u00e0 l'action 'Devis Gratuit' boostera la conversion."
                ),
                SeoInsight(
                    id = "3",
                    targetKeyword = "transport poids lourd Afrique de l'Ouest",
                    currentCtrPct = 3.1f,
                    suggestedNewTitle = "Logistique & Transport Lourd Transfrontalier Niger | Kelvaro Services",
                    suggestedNewDescription = "Transport s\u00e9curis\u00e9 de marchandises et convois exceptionnels en Afrique de l'Ouest. Expertise Kelvaro Services.",
                    searchIntent = SearchIntent.INFORMATIONAL,
                    priorityLevel = InsightPriority.MEDIUM,
                    impressions28d = 1900,
                    clicks28d = 95,
                    explanation = "Requ\u00eate en croissance (+40% ce mois). Optimisation conseill\u00e9e pour capturer le trafic \u00e9mergent."
                )
            )

            // totalOpportunitiesFound follows the list size (3 here), while the 34 percent growth
            // is a fixed value not computed from the insights' impressions or clicks.
            _uiState.value = SeoAiUiState.Success(
                insights = mockInsights,
                estimatedTrafficGrowthPct = 34,
                totalOpportunitiesFound = mockInsights.size
            )
        }
    }
}
