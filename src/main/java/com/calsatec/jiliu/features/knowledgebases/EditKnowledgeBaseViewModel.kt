/*
 * Edits an existing knowledge base's name and description, chosen by the kbId route argument. On
 * creation it reads one snapshot from the local store to fill the form, then clears the loading
 * flag; save is ignored until that happens. Field edits are accepted only within the length limits
 * shared with CreateKnowledgeBaseViewModel. Saving sends the trimmed name to the repository, then
 * either requests a sync and runs the caller's callback, or stores an error that stays until
 * onErrorShown clears it.
 */
package com.calsatec.jiliu.features.knowledgebases

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepository
import com.calsatec.jiliu.features.knowledgebases.data.UpdateKnowledgeBaseResult
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 改资料页的 ViewModel:路由参数 kbId 决定编辑哪个知识库,表单初值取自本地快照库
 * (同一个 kbId),不另发详情请求。
 *
 *   ▸ 快照里有这个 id → 直接填进表单(名称最多 10 字,简介最多 50 字)
 *   ▸ 没有 → 表单留空,保存时以用户填的内容提交,由后端裁决
 *
 * 保存成功后请求一次同步,让本地快照跟上新资料。
 *
 * 出错时给出 [UiText],留在本页,用户能原样再点保存。
 */
@HiltViewModel
class EditKnowledgeBaseViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val localStore: KnowledgeBasesLocalStore,
    private val repository: KnowledgeBasesRepository,
    private val syncEngine: KnowledgeBasesSyncEngine,
) : ViewModel() {

    /**
     * Construction fails at once with IllegalStateException if the route omits kbId.
     */
    private val knowledgeBaseId: String = checkNotNull(savedStateHandle["kbId"]) {
        "改资料页路由上必须带 kbId"
    }

    private val _uiState = MutableStateFlow(EditKnowledgeBaseUiState())
    val uiState: StateFlow<EditKnowledgeBaseUiState> = _uiState.asStateFlow()

    init {
        // 一次性取快照当初值,不长期订阅
        viewModelScope.launch {
            val local = localStore.observeById(knowledgeBaseId).first()
            if (local == null) {
                JiLiuLog.w(
                    TAG,
                    "快照里没有这个知识库 id=$knowledgeBaseId,降级去向:表单留空," +
                        "保存时由后端裁决",
                )
                // Loading is cleared on both paths, so a missing snapshot does not block save
                // forever.
                _uiState.update { it.copy(loading = false) }
                return@launch
            }
            _uiState.update {
                // Stored values longer than the limits are cut with take(), so the form starts
                // inside the same bounds that the change handlers enforce; a null description
                // becomes an empty field.
                it.copy(
                    name = local.name.take(CreateKnowledgeBaseViewModel.NAME_MAX_LENGTH),
                    description = (local.description ?: "")
                        .take(CreateKnowledgeBaseViewModel.DESCRIPTION_MAX_LENGTH),
                    loading = false,
                )
            }
        }
    }

    fun onNameChange(value: String) {
        // An edit that would pass the limit is dropped whole and the previous text stays, so a
        // long paste is ignored rather than cut short.
        if (value.length <= CreateKnowledgeBaseViewModel.NAME_MAX_LENGTH) {
            _uiState.update { it.copy(name = value) }
        }
    }

    fun onDescriptionChange(value: String) {
        if (value.length <= CreateKnowledgeBaseViewModel.DESCRIPTION_MAX_LENGTH) {
            _uiState.update { it.copy(description = value) }
        }
    }

    /**
     * Clears the error so the UI shows it once; save also clears it when a new attempt starts.
     */
    fun onErrorShown() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * 提交名称(去掉首尾空白)和简介;成功 → 请求同步后调用 onSaved()。
     * 名称为空、正在加载或正在保存时不做任何事。
     */
    fun save(onSaved: () -> Unit) {
        val current = _uiState.value
        // Only the name is trimmed: "  Notes " is sent as "Notes", while the description is sent
        // as typed.
        val name = current.name.trim()
        if (name.isEmpty()) return
        if (current.saving || current.loading) return
        // The saving flag is set synchronously before the coroutine starts, so a second tap sees
        // it and returns at the check above.
        _uiState.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            // This uses the state captured when save was called, so edits made while the request
            // is running are not part of this save.
            when (val result = repository.update(knowledgeBaseId, name, current.description)) {
                is UpdateKnowledgeBaseResult.Updated -> {
                    // 保存成功后请求同步,刷新本地快照
                    _uiState.update { it.copy(saving = false) }
                    syncEngine.requestSync()
                    onSaved()
                }
                is UpdateKnowledgeBaseResult.Failed -> {
                    // 留在本页且不清表单:用户能原样再点保存
                    val error = result.error
                    // A null error is treated as a network failure; a non-null one is logged with
                    // its code.
                    JiLiuLog.w(
                        TAG,
                        "改知识库资料没成,留在本页,用户可以原样再点一次保存" +
                            if (error == null) "(网没通)" else "(code=${error.code})",
                    )
                    // 后端给了消息就原样显示,否则用本地文案
                    val text = error?.message?.let { UiText.Backend(it) }
                        ?: UiText.Local(
                            if (error == null) R.string.error_network else R.string.error_generic,
                        )
                    _uiState.update { it.copy(saving = false, error = text) }
                }
            }
        }
    }

    private companion object {
        const val TAG = "KbEdit"
    }
}
