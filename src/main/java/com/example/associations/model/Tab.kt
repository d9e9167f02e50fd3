/*
 * Serializable tab record; id, router, navColor and both icon fields are nullable, the other
 * fields are not.
 */
package com.example.associations.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Tab(
    val id: Int?,
    val orgId: String,
    val title: String,
    val router: String?,
    val sort: Int,
    @SerialName("isdelete") val isDelete: Int,
    val defaultShow: String,
    val navColor: String?,
    val selectedIcon: String?,
    val unselectedIcon: String?
)
