/*
 * Refetches as many pages as were loaded before, then rebuilds the message list with the pending
 * local messages first and local transient fields kept on each refetched message.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.api.models.ChatMessageOut
import kotlinx.coroutines.flow.update

/** 按已加载的页数重新拉取消息，并与本地待发送消息和临时状态合并。 */
internal suspend fun ChatViewModel.reloadLoadedPages(pages: Int) {
    val collected = mutableListOf<ChatMessageOut>()
    var cursor: String? = null
    var loaded = 0
    while (loaded < pages) {
        // A null page aborts the whole reload, leaving the cursor, page count and UI state
        // untouched.
        val page = fetchPage(cursor, silent = true) ?: return
        if (cursor != null && loadedPages == 0) {
            // fetchPage restarted from page one after a rejected cursor: drop the pages collected so far.
            collected.clear()
            loaded = 0
            // A nonzero loadedPages keeps this restart branch from firing again on the pages that
            // follow.
            loadedPages = pages
        }
        collected += page.items
        loaded += 1
        cursor = page.nextCursor
        if (cursor == null) break
    }
    // For example, with pages = 3, if the second page has no next cursor, the loop stops with
    // loaded = 2, so loadedPages becomes 2 and hasMore becomes false.
    nextCursor = cursor
    loadedPages = loaded
    val fresh = collected.map { it.toUi() }
    // The assembler forgets finished messages, while processing ones keep their assembler state.
    fresh.filterNot(ChatMessageUi::isProcessing).forEach { assembler.forget(it.id) }
    // Each refetched message takes its transient fields from the current local copy that has the
    // same id.
    _uiState.update { current ->
        val pending = current.messages.filter { it.pending }
        current.copy(
            messages = pending + fresh.map { message ->
                applyLocalTransient(message, current.localOf(message.id))
            },
            hasMore = cursor != null,
            loadingMore = false,
            failed = false,
            offline = false,
            loadedOnce = true,
        )
    }
}
