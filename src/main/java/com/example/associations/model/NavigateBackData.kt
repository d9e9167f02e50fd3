/*
 * Serializable record with one Boolean flag, toSuper, which stays mutable after construction.
 */
package com.example.associations.model

import kotlinx.serialization.Serializable

@Serializable
data class NavigateBackData(var toSuper: Boolean)
