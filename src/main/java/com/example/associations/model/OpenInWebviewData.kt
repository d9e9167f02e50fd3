/*
 * Serializable record holding one url string, which may be null.
 */
package com.example.associations.model

import kotlinx.serialization.Serializable

@Serializable
data class OpenInWebviewData(val url: String?)
