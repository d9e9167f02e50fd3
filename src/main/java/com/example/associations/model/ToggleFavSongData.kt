/*
 * Serializable holder for one nullable Boolean result, which stays mutable after decoding.
 */
package com.example.associations.model

import kotlinx.serialization.Serializable

@Serializable
data class ToggleFavSongData(
    var result: Boolean?,
)
