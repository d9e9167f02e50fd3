/*
 * Serializable description of a video: optional position rectangle, type string defaulting to "0"
 * when absent, and nullable resource URL list.
 */
package com.example.associations.model

import java.util.ArrayList
import kotlinx.serialization.Serializable

@Serializable
data class VideoData(
    val position: PositionData?,
    var type: String? = "0",
    val resourceURL: ArrayList<String>?
) {
    /**
     * Nested rectangle with mutable float coordinates and size.
     */
    @Serializable
    data class PositionData(
        var x: Float,
        var y: Float,
        var width: Float,
        var height: Float
    )
}
