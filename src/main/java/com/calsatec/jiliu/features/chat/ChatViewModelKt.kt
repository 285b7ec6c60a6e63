/*
 * Converts API chat messages into UI models and merges back the local-only fields the API omits,
 * so a refetched message keeps its streamed text while it is still processing or after it was
 * cancelled.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.api.models.ChatMessageOut

internal fun ChatMessageOut.toUi() = run {
    // An unrecognised status is only logged and still passes through unchanged.
    ChatMessageStatus.logIfUnknown(status)
    ChatMessageUi(
        id = id.toString(),
        role = role,
        content = content,
        status = status,
        failureCode = failureCode,
        createdAt = createdAt,
    )
}

/** API 只携带持久字段；处理中的消息保留本地的流式文字、进度和 runAttempt，已取消的消息保留本地的流式文字。 */
fun applyLocalTransient(
    fresh: ChatMessageUi,
    local: ChatMessageUi?,
) = when {
    fresh.isProcessing ->
        fresh.copy(
            streamingText = local?.streamingText,
            progress = local?.progress.orEmpty(),
            runAttempt = local?.runAttempt,
        )
    fresh.isCancelled -> fresh.copy(streamingText = local?.streamingText)
    else -> fresh
}
