/*
 * Carries a single mutable Boolean; equality and hashCode follow its current value.
 */
package com.example.associations.model

data class CloseVideoEvent(var isClosed: Boolean)
