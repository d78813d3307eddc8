/*
 * Holds the signed-in user as observable state and keeps profile fields in shared preferences
 * between sessions. initSessionManager must run before the saved-value getters or saves take
 * effect: until then the getters return empty strings and saves are skipped. login fills blank
 * arguments from saved values, publishes the profile, then writes the non-blank fields back.
 * Guests are published but never saved, and logout clears only the in-memory user, not the stored
 * fields.
 */
package com.talremex.app

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserAuthViewModel : ViewModel() {

    private val _currentUser = MutableStateFlow<UserProfile?>(null)
    val currentUser: StateFlow<UserProfile?> = _currentUser.asStateFlow()

    private var prefs: SharedPreferences? = null

    fun initSessionManager(context: Context) {
        // Only the first context is kept; later calls are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences("aes_user_saved_credentials", Context.MODE_PRIVATE)
        }
    }

    fun getSavedEmail(): String = prefs?.getString("saved_email", "") ?: ""
    fun getSavedFullName(): String = prefs?.getString("saved_fullname", "") ?: ""
    fun getSavedPhone(): String = prefs?.getString("saved_phone", "") ?: ""
    fun getSavedCompany(): String = prefs?.getString("saved_company", "") ?: ""

    fun login(email: String, fullName: String = "", phone: String = "", company: String = "") {
        val finalPhone = if (phone.isNotBlank()) phone else getSavedPhone()
        val finalCompany = if (company.isNotBlank()) company else getSavedCompany()
        // A blank name falls back to the saved name and then to the default label, so login("a@b")
        // with nothing saved yields "Client Nova".
        val finalFullName = if (fullName.isNotBlank()) fullName else (getSavedFullName().ifBlank { "Client Nova" })

        val user = UserProfile(
            fullName = finalFullName,
            email = email,
            phone = finalPhone,
            company = finalCompany,
            isGuest = false
        )
        _currentUser.value = user
        saveCredentialsToDisk(email, finalFullName, finalPhone, finalCompany)
    }

    fun loginAsGuest() {
        val guestUser = UserProfile(
            fullName = "Invité",
            email = "",
            phone = "",
            company = "",
            isGuest = true
        )
        _currentUser.value = guestUser
    }

    fun updateProfile(fullName: String, phone: String, company: String) {
        // Does nothing when no user is signed in; the id and email stay unchanged.
        _currentUser.value?.let {
            val updatedUser = it.copy(fullName = fullName, phone = phone, company = company)
            _currentUser.value = updatedUser
            saveCredentialsToDisk(updatedUser.email, fullName, phone, company)
        }
    }

    fun logout() {
        _currentUser.value = null
    }

    private fun saveCredentialsToDisk(email: String, fullName: String, phone: String, company: String) {
        val editor = prefs?.edit() ?: return
        if (email.isNotBlank()) editor.putString("saved_email", email)
        // Blank values and the default name are never written, so values saved earlier survive.
        if (fullName.isNotBlank() && fullName != "Client Nova") editor.putString("saved_fullname", fullName)
        if (phone.isNotBlank()) editor.putString("saved_phone", phone)
        if (company.isNotBlank()) editor.putString("saved_company", company)
        editor.apply()
    }
}
