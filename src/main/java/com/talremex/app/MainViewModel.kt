/*
 * Keeps the screen state for an equipment catalogue and sends the app's server requests. When it
 * is created, it loads a fixed list of equipment. Whenever the search text or the selected
 * category changes, it rebuilds a filtered list through filterData. The network actions (send a
 * quote, register, load replies, reply, check the version) each run in viewModelScope. They report
 * either through an onResult callback or by publishing into a StateFlow, and they log failures
 * without touching uiState. Each public StateFlow is a read-only view of a private
 * MutableStateFlow.
 */
package com.talremex.app

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talremex.app.api.ApiService
import com.talremex.app.api.AppVersionResponse
import com.talremex.app.api.ClientReplyRequest
import com.talremex.app.api.ContactMessageResponse
import com.talremex.app.api.QuoteRequestApi
import com.talremex.app.api.RegisterRequest
import com.talremex.app.model.Equipment
import com.talremex.app.model.QuoteRequest
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    /**
     * Built once when the ViewModel is constructed and shared by every network method below.
     */
    private val apiService = ApiService.create()

    // États de l'interface
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    /**
     * Starts as Loading, and only fetchEquipments writes to it.
     */
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    // Liste locale des équipements
    private val _allEquipments = MutableStateFlow<List<Equipment>>(emptyList())
    /**
     * Written only by filterData, so it always reflects the current _allEquipments, _searchQuery
     * and _selectedCategory together.
     */
    private val _filteredEquipments = MutableStateFlow<List<Equipment>>(emptyList())
    val filteredEquipments: StateFlow<List<Equipment>> = _filteredEquipments.asStateFlow()

    // Filtres
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * "Toutes" is the value filterData treats as no category filter, so the initial state shows
     * every item.
     */
    private val _selectedCategory = MutableStateFlow("Toutes")
    val selectedCategory: StateFlow<String> = _selectedCategory.asStateFlow()

    // Devis
    private val _quotesList = MutableStateFlow<List<QuoteRequest>>(emptyList())
    val quotesList: StateFlow<List<QuoteRequest>> = _quotesList.asStateFlow()

    // Réponses aux devis
    private val _quoteReplies = MutableStateFlow<List<ContactMessageResponse>>(emptyList())
    val quoteReplies: StateFlow<List<ContactMessageResponse>> = _quoteReplies.asStateFlow()

    // Version app depuis serveur
    private val _appVersionInfo = MutableStateFlow<AppVersionResponse?>(null)
    val appVersionInfo: StateFlow<AppVersionResponse?> = _appVersionInfo.asStateFlow()

    /**
     * Runs once per ViewModel instance, so loading starts as soon as the ViewModel exists.
     */
    init {
        fetchEquipments()
    }

    fun fetchEquipments() {
        viewModelScope.launch {
            // Goes back to Loading on every call, so calling it again shows the loading state
            // until the list is set.
            _uiState.value = UiState.Loading
            // Suspends for one second. Because it runs in viewModelScope, the coroutine is
            // cancelled if the ViewModel is cleared during the wait.
            delay(1000)
            val sampleEquipments = listOf(
                Equipment("1", "Pelle Hydraulique 22 Tonnes", "BTP",
                    "Pelle mécanique chenillée pour terrassement lourd.", "Pelle-22T"),
                Equipment("2", "Bulldozer CAT D6", "BTP",
                    "Pousseur haute performance.", "Bull-D6"),
                Equipment("3", "Forage Hydraulique & Kit Pompage", "Hydraulique",
                    "Installation complète de forage.", "Forage-Hyd"),
                Equipment("4", "Camion Benne 20m³", "Transport",
                    "Transport de matériaux lourds.", "Camion-20m3"),
                Equipment("5", "Groupe Électrogène 100 kVA", "Énergie",
                    "Alimentation secours.", "Groupe-100kVA"),
                Equipment("6", "Fourniture de Tuyaux PEHD", "Fourniture",
                    "Canalisations haute résistance.", "Tuyaux-PEHD"),
                Equipment("7", "Assistance & Expertise Ingénierie", "Services",
                    "Bureau d'études et suivi technique.", "Ing-Service")
            )
            // Must be assigned before filterData, which reads _allEquipments. Success then carries
            // the full list, not the filtered one.
            _allEquipments.value = sampleEquipments
            filterData()
            _uiState.value = UiState.Success(sampleEquipments)
        }
    }

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
        filterData()
    }

    fun onCategorySelect(category: String) {
        _selectedCategory.value = category
        filterData()
    }

    private fun filterData() {
        // Trims the query and lowercases it with Locale.ROOT so matching ignores case the same way
        // on every device locale. For example, "  Pelle " becomes "pelle" and matches item 1's
        // title.
        val query = _searchQuery.value.trim().lowercase(Locale.ROOT)
        // Category matching is whole-value equality ignoring case, while the query below matches
        // substrings.
        val category = _selectedCategory.value
        _filteredEquipments.value = _allEquipments.value.filter { item ->
            val matchesCategory = category == "Toutes" ||
                    item.category.equals(category, ignoreCase = true)
            // An empty query matches everything. Otherwise a substring of the title, description
            // or category is enough. Example: query "btp" with category "Toutes" keeps items 1 and
            // 2 through their category, and selecting category "btp" keeps the same two.
            val matchesQuery = query.isEmpty() ||
                    item.title.lowercase(Locale.ROOT).contains(query) ||
                    item.description.lowercase(Locale.ROOT).contains(query) ||
                    item.category.lowercase(Locale.ROOT).contains(query)
            // An item is kept only when both the category and the query conditions hold.
            matchesCategory && matchesQuery
        }
    }

    // ── Envoi devis avec numéro de téléphone ──────────────────────────────
    fun sendQuoteToServer(request: QuoteRequest, onResult: (Boolean, String) -> Unit) {
        // viewModelScope runs on the main dispatcher, so onResult is invoked on the main thread.
        viewModelScope.launch {
            try {
                // A blank phone is sent as "N/A". The client's message is added after a blank line
                // only if it is not blank, so an empty message yields just the equipment line.
                val apiRequest = QuoteRequestApi(
                    name           = request.clientName,
                    email          = request.clientEmail,
                    phone          = request.clientPhone.ifBlank { "N/A" },
                    subject        = "Demande de devis : ${request.equipmentTitle}",
                    message        = if (request.message.isNotBlank())
                        "Équipement demandé : ${request.equipmentTitle}\n\n${request.message}"
                    else
                        "Équipement demandé : ${request.equipmentTitle}"
                )
                Log.d("MainViewModel", "Envoi devis : $apiRequest")

                val response = apiService.sendQuoteRequest(apiRequest)

                // Only a successful response records the quote locally. Failures leave _quotesList
                // unchanged.
                if (response.isSuccessful) {
                    // Builds a new list instead of mutating the current one, so the StateFlow sees
                    // a different value and emits it.
                    val currentList = _quotesList.value.toMutableList()
                    currentList.add(request)
                    _quotesList.value = currentList
                    Log.d("MainViewModel", "✅ Devis envoyé avec succès")
                    onResult(true, "Demande de devis transmise avec succès !")
                } else {
                    // The error body is read once here and reused for both the log and the
                    // callback, with a fallback text when it is absent.
                    val errorBody = response.errorBody()?.string() ?: "Erreur inconnue"
                    Log.e("MainViewModel", "Erreur envoi devis : ${response.code()} - $errorBody")
                    onResult(false, "Erreur : ${response.code()} - $errorBody")
                }
            } catch (e: Exception) {
                // Every exception, network ones included, ends in onResult(false, …) instead of
                // propagating out of the coroutine.
                Log.e("MainViewModel", "Exception envoi devis", e)
                onResult(false, "Erreur réseau : ${e.localizedMessage}")
            }
        }
    }

    fun registerUser(fullName: String, email: String, phone: String, password: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                val request = RegisterRequest(fullName, email, phone, password)
                val response = apiService.register(request)
                // Any successful status counts as success; the response body is not read.
                if (response.isSuccessful) {
                    onResult(true, "Compte créé et enregistré en base de données !")
                } else {
                    // Same failure reporting as sendQuoteToServer: the status code plus the error
                    // body, or a fallback text.
                    val errorBody = response.errorBody()?.string() ?: "Erreur serveur"
                    Log.e("MainViewModel", "Erreur inscription : ${response.code()} - $errorBody")
                    onResult(false, "Erreur : ${response.code()} - $errorBody")
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Erreur réseau inscription", e)
                onResult(false, "Impossible de joindre le serveur : ${e.localizedMessage}")
            }
        }
    }

    // ── Chargement réponses par email ──────────────────────────────────────
    fun fetchQuoteReplies(email: String) {
        viewModelScope.launch {
            try {
                val response = apiService.getQuoteReplies(email)
                if (response.isSuccessful) {
                    // A null body becomes an empty list, replacing earlier replies. On an error
                    // status or an exception, the previous list is kept.
                    _quoteReplies.value = response.body() ?: emptyList()
                    Log.d("MainViewModel", "✅ ${_quoteReplies.value.size} réponse(s) chargée(s)")
                } else {
                    Log.e("MainViewModel", "Erreur chargement réponses : ${response.code()}")
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Erreur réseau réponses", e)
            }
        }
    }

    // ── Client répond à un message ────────────────────────────────────────
    fun sendClientReply(messageId: Long, reply: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                // On success the callback gets a fixed confirmation text and no data from the
                // server.
                val request = ClientReplyRequest(messageId, reply)
                val response = apiService.sendClientReply(request)
                if (response.isSuccessful) {
                    Log.d("MainViewModel", "✅ Réponse client envoyée")
                    onResult(true, "Réponse envoyée à l'équipe AES SARLU.")
                } else {
                    // Unlike the other methods, an error status here is passed to onResult without
                    // being logged.
                    val errorBody = response.errorBody()?.string() ?: "Erreur inconnue"
                    onResult(false, "Erreur : ${response.code()} - $errorBody")
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Erreur envoi réponse client", e)
                onResult(false, "Erreur réseau : ${e.localizedMessage}")
            }
        }
    }

    // ── Version app depuis serveur ─────────────────────────────────────────
    fun checkForAppUpdate() {
        viewModelScope.launch {
            try {
                val response = apiService.getLatestAppVersion()
                if (response.isSuccessful) {
                    // A successful response with a null body resets appVersionInfo to null.
                    // Failures keep whatever value was there before.
                    _appVersionInfo.value = response.body()
                    Log.d("MainViewModel", "✅ Version serveur : ${response.body()?.versionName}")
                } else {
                    Log.e("MainViewModel", "Erreur version : ${response.code()}")
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Erreur réseau version", e)
            }
        }
    }
}
