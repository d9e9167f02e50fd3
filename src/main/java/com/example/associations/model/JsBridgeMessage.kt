package com.example.associations.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * JS 调用原生的消息格式
 */
@Serializable
data class JsBridgeMessage(
    val handlerName: String,
    val data: JsonElement? = null,
    val callbackId: String? = null
)
