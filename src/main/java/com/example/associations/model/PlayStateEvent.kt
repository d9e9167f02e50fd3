/*
 * Plain record with one isPlaying flag, which can be reassigned in place.
 */
package com.example.associations.model

data class PlayStateEvent(var isPlaying: Boolean)
