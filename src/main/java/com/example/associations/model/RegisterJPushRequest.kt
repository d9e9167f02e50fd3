/*
 * Serializable request body holding a registration ID and a t string.
 */
package com.example.associations.model

import kotlinx.serialization.Serializable

@Serializable
class RegisterJPushRequest(
    val registrationId: String,
    val t: String
)
