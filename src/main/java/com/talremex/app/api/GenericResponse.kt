/*
 * Holds a response that carries only a message, which may be null.
 */
package com.talremex.app.api

data class GenericResponse(
    val message: String?
)
