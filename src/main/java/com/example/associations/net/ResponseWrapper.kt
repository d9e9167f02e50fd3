package com.example.associations.net

import kotlinx.serialization.Serializable

/**
 * The backend's envelope: code 200 means success, data holds the payload.
 */
@Serializable
data class ResponseWrapper<T>(
    val code: Int,
    val msg: String? = null,
    val data: T? = null
) {
    val isOk: Boolean
        get() = code == 200
}
