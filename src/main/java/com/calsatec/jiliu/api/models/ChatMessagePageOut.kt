package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// chat 域的响应模型。序列化字段名用 snake_case。

@Serializable
data class ChatMessagePageOut(
    val items: List<ChatMessageOut>,
    @SerialName("next_cursor") val nextCursor: String?,
)
