/*
 * Carries a single mutable Boolean; equality and hashCode follow its current value.
 */
package com.example.associations.model

data class ChangeVideoLayoutEvent(var isChanged: Boolean)
