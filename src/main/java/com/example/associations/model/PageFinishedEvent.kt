/*
 * Plain, non-serializable record with one mutable url string, which may be null.
 */
package com.example.associations.model

data class PageFinishedEvent(
    var url: String?
)
