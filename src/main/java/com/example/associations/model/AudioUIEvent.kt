/*
 * Wraps one AudioData value in a mutable property, so it can be swapped after construction.
 */
package com.example.associations.model

data class AudioUIEvent(var audioData: AudioData)
