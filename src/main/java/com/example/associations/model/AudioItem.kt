/*
 * Immutable media entry: identifiers, display text and URIs; album art optional, defaulting to
 * null.
 */
package com.example.associations.model

import android.net.Uri

data class AudioItem(
    val id: String,
    val title: String,
    val description: String,
    val mediaUri: Uri,
    val albumArtUri: Uri? = null
)
