/*
 * Event carrying an Int height; as a data class, equal heights compare equal.
 */
package com.example.associations.model

data class ShowBottomSpaceEvent(
    val height: Int
)
