/*
 * Carries one mutable AudioPlayerLayoutType value, which can be reassigned after the event is
 * created.
 */
package com.example.associations.model

data class FullAudioEvent(var type: AudioPlayerLayoutType)
