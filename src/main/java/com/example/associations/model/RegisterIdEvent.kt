package com.example.associations.model

/**
 * The push registration id, posted sticky by JPushReceiver.onRegister.
 */
data class RegisterIdEvent(val id: String)
