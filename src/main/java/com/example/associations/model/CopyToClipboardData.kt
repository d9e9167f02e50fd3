/*
 * kotlinx-serializable text holder; an absent text field decodes to its default, not an error.
 */
package com.example.associations.model

import kotlinx.serialization.Serializable

@Serializable
data class CopyToClipboardData(
    var text: String? = ""
)
