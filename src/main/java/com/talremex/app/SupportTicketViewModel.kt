/*
 * Sends support tickets and fetches a user's tickets through the API service. Ticket creation
 * reports its outcome only through the caller's callbacks. Loading publishes the list, a busy flag
 * and error text through read-only state flows backed by private mutable ones. Both run in the
 * view model's coroutine scope, so they are cancelled when it is cleared.
 */
package com.talremex.app

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talremex.app.api.ApiService
import com.talremex.app.api.SupportTicketRequest
import com.talremex.app.api.SupportTicketResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SupportTicketViewModel : ViewModel() {

    private val apiService = ApiService.create()

    private val _userTickets = MutableStateFlow<List<SupportTicketResponse>>(emptyList())
    val userTickets: StateFlow<List<SupportTicketResponse>> = _userTickets.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    fun createTicket(
        clientName: String,
        clientEmail: String,
        clientPhone: String,
        subject: String,
        category: String,
        description: String,
        priority: Any? = null,
        onSuccess: () -> Unit,
        onError: (String) -> Unit = {}
    ) {
        viewModelScope.launch {
           try {
    // Category "Billing" with subject "Refund" gives "[Billing] Refund"; a blank subject gives
    // just "[Billing]".
    val fullSubject = if (subject.isNotBlank()) "[$category] $subject" else "[$category]"
    // A blank phone is sent as null rather than as an empty string.
    val ticketRequest = SupportTicketRequest(
        subject = fullSubject,
        description = description,
        userEmail = clientEmail,
        userPhone = clientPhone.ifBlank { null }
    )

    val response = apiService.createSupportTicket(ticketRequest)

    if (response.isSuccessful) {
        onSuccess()
    } else {
        // A missing error body prints as "null", for example "Code HTTP 500 : null".
        val errorMsg = "Code HTTP ${response.code()} : ${response.errorBody()?.string()}"
        Log.e("SupportTicketVM", "Erreur envoi ticket : $errorMsg")
        onError(errorMsg)
    }
} catch (e: Exception) {
    // The fallback text covers exceptions that carry no message.
    val errorMsg = e.localizedMessage ?: "Erreur réseau"
    Log.e("SupportTicketVM", "Exception ticket", e)
    onError(errorMsg)
}
        }
    }

    fun loadUserTickets(email: String) {
        viewModelScope.launch {
            _isLoading.value = true
            // Clears any earlier error so a stale message does not show during the new request.
            _errorMessage.value = null

            try {
                val response = apiService.getUserTickets(email)
                if (response.isSuccessful) {
                    // A null body becomes an empty list; on HTTP failure the previous list is
                    // kept.
                    _userTickets.value = response.body() ?: emptyList()
                } else {
                    _errorMessage.value = "Erreur : ${response.code()}"
                }
            } catch (e: Exception) {
                _errorMessage.value = e.localizedMessage ?: "Erreur réseau"
            } finally {
                // Resets the flag after success, HTTP error or exception alike.
                _isLoading.value = false
            }
        }
    }
}
