/*
 * Record pairing a mutable current position with a fixed duration, both Int.
 */
package com.example.associations.model

data class PlayProgressEvent(var currentPosition: Int, val duration: Int)
