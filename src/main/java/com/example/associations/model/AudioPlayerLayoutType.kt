/*
 * Three layout states; declaration order fixes ordinals and values() order: Full, Small, Removed.
 */
package com.example.associations.model

enum class AudioPlayerLayoutType {
    Full, Small, Removed
}
