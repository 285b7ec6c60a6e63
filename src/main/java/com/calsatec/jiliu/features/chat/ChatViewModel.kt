/*
 * Drives the chat screen for one knowledge base: it pages messages newest-first through
 * ChatRepository by cursor, sends and regenerates replies with optimistic bubbles and idempotency
 * keys, and lets the user cancel a running reply. Every list change is written into _uiState
 * through update. Live changes come from SseClient events, which ChatSseHandler and
 * ChatStreamAssembler turn into new lists or single-message syncs. SSE reconnects, the tab
 * reappearing and a 15-second poll while generating each trigger a silent reload of the pages
 * already shown. loadingJob lets only one page fetch run at a time and writeJob does the same for
 * send and regenerate, while nextCursor and loadedPages are shared by loading, paging and refresh.
 */
package com.calsatec.jiliu.features.chat

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.ChatMessagePageOut
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.chat.data.CHAT_PAGE_SIZE
import com.calsatec.jiliu.features.chat.data.ChatCancelResult
import com.calsatec.jiliu.features.chat.data.ChatMessageResult
import com.calsatec.jiliu.features.chat.data.ChatMessagesResult
import com.calsatec.jiliu.features.chat.data.ChatRegenerateResult
import com.calsatec.jiliu.features.chat.data.ChatRepository
import com.calsatec.jiliu.features.chat.data.ChatSendResult
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.isRateLimited
import com.calsatec.jiliu.networking.sse.SseClient
import com.calsatec.jiliu.networking.sse.SseEvent
import com.calsatec.jiliu.support.IdempotencyKeyHolder
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * 聊天 tab 的 ViewModel —— 绑在导航参数 "kbId" 对应的知识库上,init 直接拉第一页,
 * 同时订阅 SSE 事件、SSE 重连,并在生成中时轮询兜底。
 */
@HiltViewModel
class ChatViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: ChatRepository,
    private val sseClient: SseClient,
    private val json: Json,
) : ViewModel() {

    /**
     * checkNotNull throws at construction when the navigation arguments carry no kbId, so every
     * repository call below has a non-null id.
     */
    internal val knowledgeBaseId: String = checkNotNull(savedStateHandle["kbId"])

    /**
     * Writes go through update so that the coroutines launched below each apply their change to
     * the latest state.
     */
    internal val _uiState = MutableStateFlow(ChatUiState())
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    // 游标 + 已拉页数:驱动加载更多和静默刷新。nextCursor == null 就是没有更多了。
    internal var nextCursor: String? = null
    /**
     * Number of pages currently shown; a silent refresh reloads this many, and 0 means nothing is
     * loaded yet or fetchPage just dropped a rejected cursor.
     */
    internal var loadedPages = 0

    /**
     * consume() is called after an accepted send and whenever the draft changes while no write is
     * in flight; a failed send does not consume, so resending the restored text asks keyFor for
     * the same content again.
     */
    private val sendKeys = IdempotencyKeyHolder<String>("聊天发送")
    private val regenerateKeys = IdempotencyKeyHolder<String>("重新生成")

    /**
     * Shared with sseHandler; forget is called when a reply is superseded, cancelled or synced to
     * a non-processing state, so stream fragments for it are dropped.
     */
    internal val assembler = ChatStreamAssembler()
    private val sseHandler = ChatSseHandler(knowledgeBaseId, json, assembler)

    /**
     * One slot for load, loadMore and refresh: a new fetch is skipped, not queued, while this job
     * is active.
     */
    private var loadingJob: Job? = null
    /** 发送和重新生成共用的防重闸。 */
    private var writeJob: Job? = null

    /**
     * load runs before the watchers start, and they check loadedOnce, so a reconnect arriving
     * before the first page succeeds does not start a second fetch.
     */
    init {
        load()
        watchSseEvents()
        watchSseReconnects()
        pollWhileGenerating()
    }

    fun load() {
        if (loadingJob?.isActive == true) return
        _uiState.update { it.copy(loading = true, failed = false, offline = false) }
        loadingJob = viewModelScope.launch {
            JiLiuLog.d(TAG, "拉聊天消息第 1 页 kbId=$knowledgeBaseId")
            // A null page means 404 or failure; the early return keeps nextCursor and loadedPages
            // untouched.
            val page = fetchPage(cursor = null) ?: return@launch   // fetchPage 内部已经落好失败态
            nextCursor = page.nextCursor
            // A full load restarts paging, so a later refresh reloads only this one page.
            loadedPages = 1
            _uiState.update {
                it.copy(
                    messages = page.items.map { item -> item.toUi() },
                    loading = false,
                    hasMore = page.nextCursor != null,
                    failed = false,
                    offline = false,
                    loadedOnce = true,
                )
            }
        }
    }

    fun loadMore() {
        val cursor = nextCursor ?: return  // 末页了
        if (loadingJob?.isActive == true) return  // 上一页还在拉 → 这次滚动忽略
        // The spinner is set before launching so a fast scroll sees it at once; it is cleared
        // below whether or not the fetch succeeds.
        _uiState.update { it.copy(loadingMore = true) }
        loadingJob = viewModelScope.launch {
            JiLiuLog.d(TAG, "拉聊天消息第 ${loadedPages + 1} 页 kbId=$knowledgeBaseId")
            val page = fetchPage(cursor)
            _uiState.update { it.copy(loadingMore = false) }
            if (page == null) return@launch
            // Example: with 2 pages loaded the server rejects the cursor; fetchPage sets
            // loadedPages to 0 and returns page one, so the list is replaced rather than appended
            // and loadedPages ends at 1.
            val restarted = loadedPages == 0  // 游标非法时 fetchPage 已改拉第一页
            nextCursor = page.nextCursor
            loadedPages++
            _uiState.update {
                it.copy(
                    messages = if (restarted) page.items.map { item -> item.toUi() }
                    else it.messages + page.items.map { item -> item.toUi() },
                    hasMore = page.nextCursor != null,
                    failed = false,
                    offline = false,
                )
            }
        }
    }

    /** tab 每次重新露出调(静默刷新)。 */
    fun onTabVisible() {
        // Before a first successful load there is nothing to reconcile; recovering from a failed
        // first load is left to load().
        if (!_uiState.value.loadedOnce) return
        JiLiuLog.d(TAG, "聊天 tab 重新露出来,静默刷一次 kbId=$knowledgeBaseId")
        refreshLoadedPages()
    }

    fun onInputChange(text: String) {
        // Input is cut to 2000 characters, e.g. a 2500-character paste keeps its first 2000.
        val input = text.take(MAX_INPUT_LENGTH)
        // 草稿变了就作废上一把发送幂等键;写操作在途时别动键。
        if (input != _uiState.value.input && writeJob?.isActive != true) sendKeys.consume()
        _uiState.update { it.copy(input = input) }
    }

    fun send() {
        val state = _uiState.value
        val content = state.input.trim()
        // Whitespace-only drafts are ignored, and nothing can be sent while a reply is still
        // generating.
        if (content.isEmpty() || state.generating) return
        // 上一条还在发送中,忽略重复点击,别生两根气泡。
        if (writeJob?.isActive == true) return
        // Both ids carry the local- prefix and the bubbles are marked pending, which is how
        // replaceOptimistic tells them from server messages.
        val tempUserId = "$TEMP_ID_PREFIX${UUID.randomUUID()}"
        val tempAssistantId = "$TEMP_ID_PREFIX${UUID.randomUUID()}"
        val now = System.currentTimeMillis().toString()
        _uiState.update {
            // The list is newest-first, so the assistant placeholder goes before the user bubble
            // to show above it.
            it.copy(
                messages = listOf(
                    ChatMessageUi(
                        id = tempAssistantId, role = "assistant",
                        content = null, status = "processing",
                        failureCode = null, createdAt = now, pending = true,
                    ),
                    ChatMessageUi(
                        id = tempUserId, role = "user",
                        content = content, status = "ready",
                        failureCode = null, createdAt = now, pending = true,
                    ),
                ) + it.messages,  // 新消息挂头部(newest-first 的 prepend)
                input = "",
            )
        }
        // The key is taken from the trimmed content, the same string that is sent.
        val idempotencyKey = sendKeys.keyFor(content)
        writeJob = viewModelScope.launch {
            when (val result = repository.sendMessage(knowledgeBaseId, content, idempotencyKey)) {
                is ChatSendResult.Accepted -> {
                    sendKeys.consume()  // 本条落账,下一条起新钥
                    val userId = result.sent.userMessageId.toString()
                    val assistantId = result.sent.messageId.toString()
                    JiLiuLog.d(TAG, "乐观气泡换成真 id:用户 $tempUserId→$userId,回复 $tempAssistantId→$assistantId")
                    if (result.replayed) {
                        JiLiuLog.i(TAG, "发送命中幂等重放,马上拉详情对账 messageId=$assistantId")
                    }
                    _uiState.update {
                        it.copy(
                            messages = replaceOptimistic(
                                it.messages,
                                mapOf(tempUserId to userId, tempAssistantId to assistantId),
                            ),
                        )
                    }
                    // A replayed result may belong to a reply whose SSE events were already
                    // missed, so its details are fetched at once.
                    if (result.replayed) syncMessage(assistantId)
                }
                is ChatSendResult.Failed -> _uiState.update {
                    it.copy(
                        // 撤掉两根乐观气泡 + 草稿回填
                        messages = it.messages.filterNot { m -> m.id == tempUserId || m.id == tempAssistantId },
                        input = it.input.ifBlank { content },
                        toast = sendFailureToast(result.error),
                    )
                }
            }
        }
    }

    /**
     * 重新生成:目标气泡必须是当前可重新生成的那条。成功后就地替换:
     * 原气泡换成新 id、清空内容回 processing。
     */
    fun regenerate(messageId: String) {
        val state = _uiState.value
        // Only the bubble the state marks as regeneratable can be retried, and never while a reply
        // is generating.
        if (state.generating || state.regeneratableId != messageId) return
        if (writeJob?.isActive == true) return  // 连点只打一次
        val idempotencyKey = regenerateKeys.keyFor(messageId)
        writeJob = viewModelScope.launch {
            when (val result = repository.regenerate(knowledgeBaseId, messageId, idempotencyKey)) {
                is ChatRegenerateResult.Accepted -> {
                    regenerateKeys.consume()  // 本条落账,下一次的新意图起新钥
                    val supersededId = result.regenerated.supersededMessageId.toString()
                    val newId = result.regenerated.messageId.toString()
                    JiLiuLog.d(TAG, "重新生成就地替换气泡 $supersededId→$newId")
                    if (result.replayed) {
                        JiLiuLog.i(TAG, "重新生成命中幂等重放,马上拉详情对账 messageId=$newId")
                    }
                    // The old reply's stream state is dropped so its late fragments cannot rebuild
                    // it.
                    assembler.forget(supersededId)
                    _uiState.update {
                        it.copy(
                            messages = if (it.messages.any { m -> m.id == newId }) {
                                // 新气泡已经在列表里了:只撤旧气泡
                                JiLiuLog.i(TAG, "重新生成:列表里已有真消息 $newId,撤掉旧气泡")
                                it.messages.filterNot { m -> m.id == supersededId || m.id == messageId }
                            } else it.messages.map { m ->
                                if (m.id == supersededId || m.id == messageId) {
                                    m.copy(
                                        id = newId, content = null,
                                        status = "processing",
                                        failureCode = null, streamingText = null,
                                        progress = emptyList(), runAttempt = null,
                                    )
                                } else m
                            }
                        )
                    }
                    if (result.replayed) syncMessage(newId)
                }
                is ChatRegenerateResult.Failed -> {
                    // Only this error code triggers a reload; every failure, this one included,
                    // also shows a toast.
                    if (result.error?.code == ErrorCodes.CHAT_REGENERATE_NOT_ALLOWED) {
                        JiLiuLog.w(TAG, "重新生成被拒(目标不是最后一条回复),降级去向:重拉第一页对账")
                        refreshLoadedPages()
                    }
                    _uiState.update { it.copy(toast = sendFailureToast(result.error)) }
                }
            }
        }
    }

    fun cancel() {
        val state = _uiState.value
        val messageId = state.cancellableId
        // The cancelling flag blocks repeat taps until the request ends.
        if (messageId == null || state.cancelling) return
        JiLiuLog.i(TAG, "用户点停止 messageId=$messageId")
        _uiState.update { it.copy(cancelling = true) }
        viewModelScope.launch {
            when (val result = repository.cancel(knowledgeBaseId, messageId)) {
                is ChatCancelResult.Cancelled -> {
                    JiLiuLog.i(TAG, "取消成功,气泡转 cancelled messageId=$messageId")
                    assembler.forget(messageId)
                    _uiState.update {
                        it.copy(messages = it.messages.map { m ->
                            if (m.id == messageId) {
                                m.copy(
                                    status = "cancelled",
                                    content = null, failureCode = null,
                                )
                            } else m
                        })
                    }
                }
                is ChatCancelResult.Failed -> {
                    _uiState.update { it.copy(toast = sendFailureToast(result.error)) }
                }
                // These outcomes show no toast; the list is reconciled with the server instead.
                ChatCancelResult.NotFound, ChatCancelResult.NotCancellable -> {
                    JiLiuLog.w(TAG, "取消被拒(消息没了或者已经不在生成中),降级去向:重拉已翻出的页对账")
                    refreshLoadedPages()
                }
            }
            // Runs after every branch, so the stop control is re-enabled whatever the outcome.
            _uiState.update { it.copy(cancelling = false) }
        }
    }

    fun onCopied() = _uiState.update { it.copy(toast = UiText.Local(R.string.chat_copied)) }

    fun onToastShown() = _uiState.update { it.copy(toast = null) }

    // ---- 加载管线 + 对账 ----

    /** 静默刷新已拉页数那么多页(至少一页),见 [reloadLoadedPages]。 */
    internal fun refreshLoadedPages() {
        // Skipped when a fetch is running; the poll or the next reconnect tries again.
        if (loadingJob?.isActive == true) return
        // Example: after a dropped cursor loadedPages is 0, so one page is reloaded.
        val pages = loadedPages.coerceAtLeast(1)
        loadingJob = viewModelScope.launch { reloadLoadedPages(pages) }
    }

    /**
     * Returns the page or null; silent only suppresses the failed and offline flags, while a 404
     * always sets notFound.
     */
    internal suspend fun fetchPage(cursor: String?, silent: Boolean = false): ChatMessagePageOut? {
        return when (val result = repository.fetchMessages(knowledgeBaseId, cursor, CHAT_PAGE_SIZE)) {
            is ChatMessagesResult.Loaded -> result.page
            ChatMessagesResult.NotFound -> {
                JiLiuLog.w(TAG, "聊天消息 404,这个库没了 kbId=$knowledgeBaseId,整页转「内容不存在」")
                _uiState.update { it.copy(loading = false, notFound = true) }
                null
            }
            is ChatMessagesResult.Failed -> {
                // 游标被服务端判为非法:丢掉游标从第一页重拉
                if (result.error?.code == ErrorCodes.INVALID_CURSOR && cursor != null) {
                    JiLiuLog.w(TAG, "聊天游标被服务端判为非法 kbId=$knowledgeBaseId,降级去向:丢掉游标从第一页重拉")
                    nextCursor = null
                    loadedPages = 0
                    // Recurses at most once: the retry passes a null cursor, and the check above
                    // needs a non-null one.
                    return fetchPage(cursor = null, silent = silent)
                }
                if (silent) {
                    JiLiuLog.d(TAG, "后台刷新聊天消息失败,静默保留手上的列表 kbId=$knowledgeBaseId")
                } else {
                    // A null error counts as offline; a server error with a code shows the generic
                    // failed state.
                    _uiState.update {
                        it.copy(
                            failed = true,
                            offline = result.error == null,
                            loading = false,
                        )
                    }
                }
                null
            }
        }
    }

    private fun watchSseEvents() {
        viewModelScope.launch {
            sseClient.events.collect { event -> onSseEvent(event) }
        }
    }

    internal fun onSseEvent(event: SseEvent) {
        // Events that are not chat events never reach the handler.
        if (!ChatEvents.isChatEvent(event.event)) return
        // The handler works on a snapshot of the current list; its result replaces the list, or
        // asks for one message to be synced.
        when (val outcome = sseHandler.handle(event, _uiState.value.messages)) {
            ChatSseHandler.Outcome.Ignore -> Unit
            is ChatSseHandler.Outcome.Messages ->
                _uiState.update { it.copy(messages = outcome.messages) }
            is ChatSseHandler.Outcome.SyncMessage ->
                viewModelScope.launch { syncMessage(outcome.messageId) }
        }
    }

    /** SSE 重连后静默对账一次(首屏加载成功过才做)。 */
    private fun watchSseReconnects() {
        viewModelScope.launch {
            // Every emission of connected triggers a refresh, provided the first page has loaded.
            sseClient.connected.collect {
                if (_uiState.value.loadedOnce) refreshLoadedPages()
            }
        }
    }

    /** 生成中时按 [POLL_INTERVAL_MILLIS] 轮询兜底;生成状态一变,上一轮循环被 collectLatest 取消。 */
    private fun pollWhileGenerating() {
        viewModelScope.launch {
            // Only changes of generating restart the block; when it turns false, collectLatest
            // cancels the endless loop below.
            uiState.map { it.generating }.distinctUntilChanged().collectLatest { generating ->
                if (!generating) return@collectLatest
                while (true) {
                    // The first poll comes one interval after generation starts, not immediately.
                    delay(POLL_INTERVAL_MILLIS)
                    refreshLoadedPages()
                }
            }
        }
    }

    /** 原地把临时 id 换成真 id;真 id 已在列表里就撤掉临时气泡。 */
    private fun replaceOptimistic(messages: List<ChatMessageUi>, idMap: Map<String, String>): List<ChatMessageUi> {
        // Only non-pending ids count, so a temp bubble never matches itself. Example: SSE already
        // inserted real user message 42; the temp user bubble mapped to 42 is removed instead of
        // duplicated.
        val existing = messages.asSequence().filter { !it.pending }.map { it.id }.toSet()
        return messages.mapNotNull { message ->
            val realId = idMap[message.id] ?: return@mapNotNull message
            if (realId in existing) {
                JiLiuLog.i(TAG, "发送:列表里已有真消息 $realId,撤掉乐观气泡")
                null
            } else message.copy(id = realId, pending = false)
        }
    }

    /** 拉单条详情,就地换掉列表里同 id 的气泡。 */
    internal suspend fun syncMessage(messageId: String) {
        when (val result = repository.fetchMessage(knowledgeBaseId, messageId)) {
            is ChatMessageResult.Loaded -> {
                val ui = result.message.toUi()
                // A reply still processing keeps its stream state so later fragments can append to
                // it.
                if (!ui.isProcessing) assembler.forget(messageId)
                _uiState.update {
                    it.copy(messages = it.messages.map { m ->
                        if (m.id == messageId) applyLocalTransient(ui, m) else m
                    })
                }
            }
            ChatMessageResult.NotFound -> {
                JiLiuLog.w(TAG, "对账时消息 404(多半被删或者被替换了),降级去向:重拉第一页")
                refreshLoadedPages()
            }
            is ChatMessageResult.Failed -> {
                // The list is left as it is; nothing is retried from here.
                JiLiuLog.w(TAG, "对账拉消息详情失败,降级去向:等 15 秒轮询兜底再拉一次")
            }
        }
    }

    /**
     * Returns the first bubble with this id, or null when none is in the list.
     */
    internal fun ChatUiState.localOf(messageId: String): ChatMessageUi? =
        messages.firstOrNull { it.id == messageId }

    /** 失败提示:限流 → 次数用完;有服务端文案用文案;否则按网络 / 忙 / 通用。 */
    private fun sendFailureToast(error: ApiError?): UiText = when {
        // Checked first, so a rate-limited error shows the quota text even when it carries a
        // server message.
        error.isRateLimited -> {
            JiLiuLog.i(TAG, "聊天触发限流 429(scope=chat),提示今日次数已用完")
            UiText.Local(R.string.chat_rate_limited)
        }
        // The non-null assertions hold because isNullOrBlank has just returned false for
        // error?.message.
        !error?.message.isNullOrBlank() -> UiText.Backend(error!!.message!!)
        // A null error, no server response, is treated as a network problem.
        error == null -> UiText.Local(R.string.error_network)
        // Reached only with a non-null error whose message is blank.
        error.code == ErrorCodes.CHAT_BUSY -> UiText.Local(R.string.chat_busy)
        else -> UiText.Local(R.string.error_generic)
    }

    /**
     * POLL_INTERVAL_MILLIS is 15 seconds; MAX_INPUT_LENGTH counts characters of the draft.
     */
    private companion object {
        const val TAG = "Chat"
        const val MAX_INPUT_LENGTH = 2000
        const val TEMP_ID_PREFIX = "local-"
        const val POLL_INTERVAL_MILLIS = 15_000L
    }
}
