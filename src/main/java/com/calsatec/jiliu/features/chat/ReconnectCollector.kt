/*
 * Each value it receives marks a successful SSE connection; it then has the view model refetch its
 * loaded chat pages to reconcile the messages.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.flow.FlowCollector

internal class ReconnectCollector(
    private val model: ChatViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        JiLiuLog.i("Chat", "SSE 建连成功,重拉聊天消息对账 kbId=${model.knowledgeBaseId}")
        model.refreshLoadedPages()
    }
}
