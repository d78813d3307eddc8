/*
 * Screen state: loading, success with typed data, or error message.
 */
package com.talremex.app

sealed interface UiState {
    object Loading : UiState
    data class Success<T>(val data: T) : UiState
    data class Error(val message: String) : UiState
}
