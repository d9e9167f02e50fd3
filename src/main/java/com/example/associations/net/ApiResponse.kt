/*
 * Represents a request as loading, a success with data, or an error message.
 */
package com.example.associations.net

sealed class ApiResponse<out T> {
    object Loading : ApiResponse<Nothing>()
    data class Success<T>(val data: T) : ApiResponse<T>()
    data class Error(val message: String, val cause: Exception? = null) : ApiResponse<Nothing>()
}
