/*
 * Event wrapping a VideoData; as a data class, equality compares that value.
 */
package com.example.associations.model

data class RenderVideoPlayerEvent (
    val data: VideoData
)
