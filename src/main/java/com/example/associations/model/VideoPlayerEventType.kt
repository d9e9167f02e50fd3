/*
 * Defines four fixed video player event kinds, ordered as declared.
 */
package com.example.associations.model

enum class VideoPlayerEventType {
    Full, Small, Removed, Share
}
