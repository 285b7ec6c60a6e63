package com.calsatec.jiliu.features.records.picker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.KnowledgeBaseBrief
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine
import com.calsatec.jiliu.features.records.data.RecordsRepository
import com.calsatec.jiliu.features.records.data.SetKnowledgeBasesResult
import com.calsatec.jiliu.features.records.db.RecordsLocalStore
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.support.IdempotencyKeyHolder
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive

private const val HTTP_UNPROCESSABLE_ENTITY = 422

// 422 KnowledgeBaseSourceLimitExceeded → 被拒的知识库 id。
private fun ApiError.fullKnowledgeBaseId(): String? {
  // Both the status and the code must match. Any other error gives null.
  if (status != HTTP_UNPROCESSABLE_ENTITY || code != ErrorCodes.KNOWLEDGE_BASE_SOURCE_LIMIT_EXCEEDED) return null
  // Only a non-blank JSON string counts. A number, null, object or blank id gives null.
  return (detail?.get("knowledge_base_id") as? JsonPrimitive)?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }
}

// 上限值，详情给 limit；缺失时为 "?"。
private fun ApiError?.fullLimit(): String = (this?.detail?.get("limit") as? JsonPrimitive)?.content ?: "?"

/**
 * 知识库选择底板:打开状态、正在选的集合、确定按钮。知识库列表本身从 [KnowledgeBasesLocalStore] 流出来,
 * 只有"正在选哪些""是为哪条记录开的"这层临时状态住在这里。
 */
@HiltViewModel
class KnowledgeBasePickerViewModel @Inject constructor(
    localStore: KnowledgeBasesLocalStore,
    /** 打开底板时挂 [KnowledgeBasesSyncEngine.requestSync] 拉一次列表;也提供单篇上限。 */
    private val knowledgeBasesSyncEngine: KnowledgeBasesSyncEngine,
    /** 确定成功后请求一次记录同步。 */
    private val recordsSyncEngine: RecordsSyncEngine,
    /** 把所属知识库写进本地记录。 */
    private val recordsLocalStore: RecordsLocalStore,
    /** 把所属知识库改动发给服务端。 */
    private val repository: RecordsRepository,
) : ViewModel() {

    /** 为哪条记录开着底板。null = 关着。一律从它取 recordId。 */
    private val _openForRecordId = MutableStateFlow<String?>(null)
    val openForRecordId: StateFlow<String?> = _openForRecordId.asStateFlow()

    /** 正在选的知识库 id 集合。打开底板时播种。 */
    private val selected = MutableStateFlow<Set<String>>(emptySet())

    /** 刚打开底板那会儿已经挂着的知识库 id 集合——确定时拿它判"选得跟打开时一不一样",一样就不发请求。 */
    private var initialSelection: Set<String> = emptySet()

    /** 临时叠加态:提交状态、吐司、刚因为满库被拿掉了哪几个库。列表来自本地存储,"选中"是 [selected]。 */
    private data class LocalBits(
        val submitting: Boolean = false,
        val toast: UiText? = null,
        val fullAlertNames: List<UiText>? = null
    )

    private val local = MutableStateFlow(LocalBits())

    /** 在底板里点了"去新建"、正等着新建的知识库回来时为 true。 */
    private var awaitingCreatedKnowledgeBase = false

    /** 每次打开底板加一;提交循环据此判断底板是否已为别的会话重新打开。 */
    private var openGeneration = 0

    /** 传给服务端的幂等键,按 (recordId, 勾选集合) 取。 */
    private val submitKeys = IdempotencyKeyHolder<Pair<String, Set<String>>>("归属选择")

    /**
     * nameOf reads this snapshot. While nothing collects it, the value can still be the empty
     * initial state, and names fall back.
     */
    val uiState: StateFlow<KnowledgeBasePickerUiState> = combine(
        localStore.observeAll(),
        selected,
        local,
    ) { bases, sel, loc ->
        KnowledgeBasePickerUiState(
            bases.map { KnowledgeBaseOptionUi(it.id, it.name, it.color, it.id in sel) },
            loc.submitting,
            loc.toast,
            loc.fullAlertNames,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
        // flow 第一次发出之前读到的空状态。
        initialValue = KnowledgeBasePickerUiState(),
    )

    /**
     * 为 [recordId] 把底板打开。[preselected] 是这条记录上挂着的知识库 id——选中态就从它播种;
     * 也在这里清空上一次停在半路的提交/吐司。同时挂一次 [KnowledgeBasesSyncEngine.requestSync] 拉一次列表。
     */
    fun open(recordId: String, preselected: Set<String> = emptySet()) {
        openGeneration++
        selected.value = preselected
        initialSelection = preselected
        local.value = LocalBits()
        // 清掉上次停在半路的幂等键,下次打开不带着上次的键。
        submitKeys.consume()
        awaitingCreatedKnowledgeBase = false
        // The record id is published last, so observers of the open state already see the seeded
        // selection and cleared state.
        _openForRecordId.value = recordId
        knowledgeBasesSyncEngine.requestSync()
    }

    fun close() {
        _openForRecordId.value = null
        awaitingCreatedKnowledgeBase = false
    }

    /** 在底板里点"去新建"——记下来,新建回来时才自动把新库勾上。 */
    fun onNavigateToCreate() {
        awaitingCreatedKnowledgeBase = true
    }

    /** 新建知识库成功后的回调。只有从底板跳出去建的,才把新库勾上。 */
    fun onKnowledgeBaseCreated(knowledgeBaseId: String) {
        // A base created from elsewhere is never checked into whatever selection happens to be
        // seeded.
        if (!awaitingCreatedKnowledgeBase) {
            JiLiuLog.d("Records", "不是从选库面板跳出去建的库,不自动勾选也不开面板")
            return
        }
        awaitingCreatedKnowledgeBase = false
        selected.value = selected.value + knowledgeBaseId
        JiLiuLog.d("Records", "刚建好的知识库自动勾上,当前选了 ${selected.value.size} 个")
        // 拉一次新库,列表要把新建立的库放进来。
        knowledgeBasesSyncEngine.requestSync()
    }

    /**
     * 切换 [id] 的选中态。此时不发请求——只改本地集合。勾选到上限就拦下并弹吐司;反选永远放行。
     */
    fun toggle(id: String) {
        val sel = selected.value
        if (id in sel) {
            // 反选永远允许:移除操作不会让当前选中数超过上限。
            selected.value = sel - id
            return
        }
        // 勾选按当前选中数拦;上限还没拿到(null)时放行。
        val limit = knowledgeBasesSyncEngine.maxPerRecord.value
        // With a limit of 3 and 3 already selected, a fourth is blocked. Before the limit is
        // known, every check passes.
        if (limit != null && sel.size >= limit) {
            JiLiuLog.d("Records", "已到上限 $limit,拦下本次勾选")
            // 状态交给界面,由它画成吐司。
            local.update {
                it.copy(
                    toast = UiText.LocalArgs(R.string.records_kb_picker_limit, limit)
                )
            }
            return
        }
        selected.value = sel + id
    }

    /** 吐司显示完了,把它清掉。 */
    fun onToastShown() {
        local.update { it.copy(toast = null) }
    }

    /** 把满库提示的那层清掉,免得回过头别的重组又给提一遍。 */
    fun onFullAlertShown() {
        local.update { it.copy(fullAlertNames = null) }
    }

    /**
     * 确定:勾选和打开时一样就直接关面板;否则进入提交状态,在 [viewModelScope] 里走 [submitLoop]。
     */
    fun submit() {
        val recordId = _openForRecordId.value ?: return
        // Taps are ignored while a loop runs, so two loops never edit selected at the same time.
        if (local.value.submitting) return
        // 没改过就不碰服务端,直接关面板省一趟。
        if (selected.value == initialSelection) {
            JiLiuLog.d("Records", "勾选和打开时一样,直接关面板不发请求 recordId=$recordId")
            close()
            return
        }
        local.update { it.copy(submitting = true, toast = null, fullAlertNames = null) }
        viewModelScope.launch {
            submitLoop(recordId)
        }
    }

    /**
     * 把勾选集合发给 [RecordsRepository.setKnowledgeBases]。服务端报某个库满了,就把那个库从勾选里剔掉、
     * 换新幂等键再发;每拍至少剔一个,次数最多到开始时的勾选数。剔到和打开时一样或次数到顶就停,
     * 不落库直接收尾。被剔掉的库名交给底板弹提示。
     */
    private suspend fun submitLoop(recordId: String) {
        val dropped = mutableListOf<UiText>()
        val generation = openGeneration
        // Each rejected round drops exactly one id, so the count never has to exceed the starting
        // selection size. With 3 ids selected, at most 4 requests go out.
        var attempts = selected.value.size
        // Once drops bring the selection back to the opening state there is nothing left to send,
        // so the loop ends without a request.
        while (selected.value != initialSelection && attempts >= 0) {
            // 幂等键按这次具体提的全集取,每拍一个。
            val key = submitKeys.keyFor(recordId to selected.value)
            // The key follows the set. After a drop the request carries a new key, while resending
            // the same set reuses its key.
            val result = repository.setKnowledgeBases(recordId, selected.value.toList(), key)
            // The sheet was reopened meanwhile; its state belongs to the new session.
            if (generation != openGeneration) {
                if (result is SetKnowledgeBasesResult.Done) applyKnowledgeBases(recordId, result.knowledgeBases)
                return
            }
            when (result) {
                is SetKnowledgeBasesResult.Done -> {
                    finishSubmit(recordId, result.knowledgeBases, dropped)
                    return
                }
                is SetKnowledgeBasesResult.Failed -> {
                    val fullId = result.error?.fullKnowledgeBaseId()
                    if (fullId == null) {
                        failSubmit(result.error)
                        return
                    }
                    // An id outside the current set cannot be dropped. Going on would resend the
                    // unchanged set, so this counts as a plain failure.
                    if (fullId !in selected.value) {
                        JiLiuLog.w("Records", "满库错误里的库 id 不在本次勾选里,按普通失败处理 recordId=$recordId")
                        failSubmit(result.error)
                        return
                    }
                    JiLiuLog.w(
                        "Records",
                        "改记录归属撞上满库 recordId=$recordId kbId=$fullId limit=${result.error.fullLimit()}," +
                            "去掉这个库换新幂等键重发(第 ${dropped.size + 1} 次)",
                    )
                    dropped += nameOf(fullId)
                    // Writing selected during the loop also moves the picker's checkmarks as bases
                    // are dropped.
                    selected.value = selected.value - fullId
                    attempts--
                }
            }
        }
        JiLiuLog.d("Records", "满库重发次数到顶或勾选已和打开时一样,停止重发 recordId=$recordId")
        // With null applied, the local record is not rewritten. The sheet still closes, and the
        // dropped names are still shown.
        finishSubmit(recordId, null, dropped)
    }

    /** 提交收尾:applied 是服务端回执里的知识库(null 就不落库)、dropped 是这次因为满库被剔掉的知识库名字。 */
    private suspend fun finishSubmit(
        recordId: String,
        applied: List<KnowledgeBaseBrief>?,
        dropped: List<UiText>,
    ) {
        // Keys are released only here and in open. failSubmit leaves them, so retrying the same
        // set after a failure resends the same key.
        submitKeys.consume()
        local.update {
            it.copy(
                submitting = false,
                fullAlertNames = dropped.takeIf { names -> names.isNotEmpty() },
            )
        }
        if (applied != null) applyKnowledgeBases(recordId, applied)
        close()
    }

    /** Writes the bases the server applied to the local record, then syncs records and bases. */
    private suspend fun applyKnowledgeBases(recordId: String, applied: List<KnowledgeBaseBrief>) {
        recordsLocalStore.updateKnowledgeBases(recordId, applied)
        recordsSyncEngine.requestSync()
        knowledgeBasesSyncEngine.requestSync()
    }

    private fun failSubmit(error: ApiError?) {
        local.update {
            // A missing error is treated as a network failure. An error without a message gets the
            // generic text.
            val msg = error?.message?.let { m -> UiText.Backend(m) }
                ?: UiText.Local(if (error == null) R.string.error_network else R.string.error_generic)
            it.copy(submitting = false, toast = msg)
        }
    }

    /** 按 id 在选项快照里捞展示名;捞不到或没名字就用兜底名字。 */
    private fun nameOf(knowledgeBaseId: String): UiText =
        uiState.value.options.firstOrNull { it.id == knowledgeBaseId }
            ?.name?.let(UiText::Backend)
            ?: UiText.Local(R.string.records_kb_full_unknown_name).also {
                JiLiuLog.w("Records", "满库的那个库不在快照里,弹窗用兜底名字 kbId=$knowledgeBaseId")
            }

    private companion object {
        /**
         * Keeps the upstream running for 5 s after the last collector leaves, for example across a
         * configuration change.
         */
        const val STOP_TIMEOUT_MILLIS = 5_000L
        const val TAG = "Records"
    }
}
