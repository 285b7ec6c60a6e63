/*
 * generatingFlow exposes the UI state's generating flag, and pollGeneratingReply takes that flag:
 * when false it returns at once, otherwise it loops until its coroutine is cancelled, re-syncing a
 * processing reply every 15 seconds.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun ChatViewModel.generatingFlow(): Flow<Boolean> = _uiState.map { it.generating }

/**
 * 有回复正在生成时，每 15 秒同步一次仍在处理中的回复；没有则直接返回。
 */
internal suspend fun ChatViewModel.pollGeneratingReply(generating: Boolean) {
    if (!generating) {
        JiLiuLog.d("Chat", "没有正在生成的回复了,停止 15 秒轮询 kbId=$knowledgeBaseId")
        return
    }
    JiLiuLog.d("Chat", "有回复正在生成,开始 15 秒轮询兜底 kbId=$knowledgeBaseId")
    while (true) {
        delay(15_000)
        // Each tick syncs only the first non-user reply that is processing and not pending; if
        // there is none, it waits for the next tick.
        val target =
            _uiState.value.messages.firstOrNull { !it.isUser && it.isProcessing && !it.pending }
        if (target != null) syncMessage(target.id)
    }
}
