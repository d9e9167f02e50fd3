/*
 * Pairs a Long id with a nullable fromPage that defaults to empty, not null.
 */
package com.example.associations.model

data class AudioRequestData(val id: Long, val fromPage: String? = "")
