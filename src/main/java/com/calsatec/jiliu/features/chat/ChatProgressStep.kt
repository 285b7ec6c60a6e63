package com.calsatec.jiliu.features.chat

/**
 * UI 可见的一步智能体推理：第几轮、步骤和给用户看的文本。
 */
data class ChatProgressStep(
    val round: Int,
    val step: String,
    val text: String,
)
