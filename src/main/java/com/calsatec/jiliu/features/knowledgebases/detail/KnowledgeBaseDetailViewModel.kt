/*
 * Drives the detail screen for one knowledge base, chosen by the "kbId" navigation argument. Its
 * UI state joins the stored entity, the knowledge-base sync engine's activity and a private flow
 * of screen-only flags. Deletion goes through the repository: success removes the local row,
 * nudges both sync engines and invokes the callback, while failure clears the busy flag and sets a
 * toast. A collector started in init logs each time the screen turns into the not-found state.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.knowledgebases.data.DeleteKnowledgeBaseResult
import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepository
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBaseEntity
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore
import com.calsatec.jiliu.features.knowledgebases.sync.KbSyncActivity
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class KnowledgeBaseDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val localStore: KnowledgeBasesLocalStore,
    private val repository: KnowledgeBasesRepository,
    private val syncEngine: KnowledgeBasesSyncEngine,
    private val recordsSyncEngine: RecordsSyncEngine,
) : ViewModel() {

    /**
     * checkNotNull throws if the argument is missing, so the ViewModel fails at creation instead
     * of observing a null id.
     */
    val knowledgeBaseId: String = checkNotNull(savedStateHandle["kbId"])

    /**
     * Holds flags not derived from storage or sync, changed only through update so edits to
     * deleting and toast don't overwrite each other.
     */
    private val local = MutableStateFlow(LocalBits())

    /**
     * Combine waits for all three sources, so the default state is exposed until each has emitted
     * once. Only Idle counts as settled, and Failed with offline sets both failed and offline.
     */
    val uiState: StateFlow<KnowledgeBaseDetailUiState> =
        combine(
            localStore.observeById(knowledgeBaseId),
            syncEngine.activity,
            local,
        ) { entity, activity, bits ->
            KnowledgeBaseDetailUiState(
                header = entity?.toHeaderUi(),
                snapshotSettled = activity is KbSyncActivity.Idle,
                snapshotFailed = activity is KbSyncActivity.Failed,
                snapshotOffline = (activity as? KbSyncActivity.Failed)?.offline == true,
                deleting = bits.deleting,
                toast = bits.toast,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
            initialValue = KnowledgeBaseDetailUiState(),
        )

    init {
        // This collector subscribes to uiState inside viewModelScope, which keeps the combined
        // flow active for the ViewModel's whole life.
        watchDisappearing()
    }

    fun onResumed() {
        syncEngine.requestSync()
    }

    fun retry() {
        syncEngine.requestSync()
    }

    fun onIdCopied() {
        // The toast stays in state until onToastShown clears it, so the UI must report it or it is
        // shown again.
        local.update { it.copy(toast = UiText.Local(R.string.kb_detail_id_copied)) }
    }

    fun onToastShown() {
        local.update { it.copy(toast = null) }
    }

    fun onEmptyPageChanged(isEmpty: Boolean, fromCache: Boolean) {
        JiLiuLog.i(
            TAG,
            "知识库详情切换空态:kb=$knowledgeBaseId empty=$isEmpty reason=" +
                (if (fromCache) "cache" else "server"),
        )
    }

    fun delete(onDeleted: () -> Unit) {
        // Ignores repeat taps, since deleting stays true until one of the branches below resets
        // it.
        if (local.value.deleting) return
        // Drops any earlier toast so an old failure message doesn't linger during the new attempt.
        local.update { it.copy(deleting = true, toast = null) }
        viewModelScope.launch {
            when (val result = repository.delete(knowledgeBaseId)) {
                DeleteKnowledgeBaseResult.Deleted -> {
                    // Removing the row makes observeById emit null, so the header becomes null.
                    localStore.deleteById(knowledgeBaseId)
                    syncEngine.requestSync()
                    JiLiuLog.d(
                        TAG,
                        "删库成功,催记录同步引擎立刻拉一轮 + 3.5 秒补拉,等 /sync/changes 下发连带删除行 kb=" +
                            knowledgeBaseId,
                    )
                    // Per the log, the records engine pulls now and again later to receive the
                    // records deleted along with this knowledge base.
                    recordsSyncEngine.requestSyncWithFollowUp()
                    // 先松开防抖再回调
                    local.update { it.copy(deleting = false) }
                    // Runs after deleting is reset, so the caller may leave the screen.
                    onDeleted()
                }
                is DeleteKnowledgeBaseResult.Failed -> {
                    // The suffix is "(code=N)" when an error object exists, and the fallback text
                    // only when it is null.
                    JiLiuLog.w(TAG, "删知识库没成,留在本页,用户可以再点一次" + result.error?.let { "(code=${it.code})" }.orEmpty().ifEmpty { "(网没通)" })
                    // Backend message if present, network text when error is null, generic text
                    // when an error has no message.
                    val message = result.error
                        ?.message
                        ?.let { UiText.Backend(it) }
                        ?: if (result.error == null) {
                            UiText.Local(R.string.error_network)
                        } else {
                            UiText.Local(R.string.error_generic)
                        }
                    local.update { it.copy(deleting = false, toast = message) }
                }
            }
        }
    }

    private fun watchDisappearing() {
        viewModelScope.launch {
            // distinctUntilChanged logs once per switch to not-found, not on every state emission.
            uiState
                .map { it.showNotFound }
                .distinctUntilChanged()
                .collect { notFound ->
                    if (notFound) {
                        JiLiuLog.w(
                            TAG,
                            "快照里查不到这个知识库 id=$knowledgeBaseId,整页转成「内容不存在」",
                        )
                    }
                }
        }
    }

    private fun KnowledgeBaseEntity.toHeaderUi() = KnowledgeBaseHeaderUi(
        id = id,
        name = name,
        recordCount = recordCount,
    )

    private data class LocalBits(
        val deleting: Boolean = false,
        val toast: UiText? = null,
    )

    private companion object {
        // Keeps the upstream alive for five seconds after the last subscriber leaves, so short
        // gaps don't restart it.
        const val STOP_TIMEOUT_MILLIS = 5_000L
        const val TAG = "KbDetail"
    }
}
