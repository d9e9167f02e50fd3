/*
 * Serializable record carrying one non-null token string.
 */
package com.example.associations.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginSuccessData(val token: String)
