/*
 * Holds one mutable Boolean flag; being var, holders can change it after creation.
 */
package com.example.associations.model

data class AudioPlayerLayoutStateEvent(var isFull: Boolean)
