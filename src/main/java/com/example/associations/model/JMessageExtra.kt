/*
 * Serializable model whose property names match the JSON keys exactly, so the snake_case names
 * must stay; every field is nullable, so explicit JSON nulls decode without error.
 */
package com.example.associations.model

import kotlinx.serialization.Serializable

/**
 * 极光通知消息中的 extras 里的额外信息对象
 */
@Serializable
data class JMessageExtra(
    val ad_t: Int?,
    val n_badge_add_num: Int?,
    val n_content: String?,
    val n_extras: NotificationExtras?,
    val n_flag: Int?,
    val n_style: Int?,

    val n_title: String?,
    val msg_id: String?,

    val rom_type: String?,
    val notification_id: Int?
) {
    /**
     * Separately serializable holder of three nullable integer codes.
     */
    @Serializable
    data class JData(
        val data_msgtype: Int?,
        val push_type: Int?,
        val is_vip: Int?
    )

    /**
     * Type of n_extras, decoded from the nested object under that key.
     */
    @Serializable
    data class NotificationExtras(
        val id: String?,
        val type: String?,
        val url: String?
    )
}
