/*
 * Drives the create-knowledge-base screen: text input is length-capped into a single state flow,
 * and save() sends the trimmed name to the repository with an idempotency key. On success the key
 * is consumed, a sync is requested and the caller receives the new id. On failure the inputs and
 * the key are kept, and a localized or backend error text is placed in state for the page to show
 * and later clear through onErrorShown.
 */
package com.calsatec.jiliu.features.knowledgebases

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.knowledgebases.data.CreateKnowledgeBaseResult
import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepository
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.support.IdempotencyKeyHolder
import com.calsatec.jiliu.support.log.JiLiuLog

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive

/**
 * 新建知识库页 ViewModel:
 * ① 调 `repository.create` 写入;
 * ② 成功后 `requestSync()` 补推送;
 * ③ 回调带新知识库 id。
 */
@HiltViewModel
class CreateKnowledgeBaseViewModel @Inject constructor(
    private val repository: KnowledgeBasesRepository,
    private val syncEngine: KnowledgeBasesSyncEngine,
) : ViewModel() {

    /**
     * Single mutable source of screen state; every mutation goes through update so concurrent
     * changes are not lost.
     */
    private val _uiState = MutableStateFlow(CreateKnowledgeBaseUiState())
    val uiState: StateFlow<CreateKnowledgeBaseUiState> = _uiState.asStateFlow()

    /** 重试别新建重复 KB：按 (name, description) 生成幂等键。 */
    private val saveKeys = IdempotencyKeyHolder<Pair<String, String?>>("新建知识库")

    /**
     * Over-long input is rejected whole rather than truncated: with the 10-character cap, an
     * 11-character value leaves the previous name unchanged.
     */
    fun onNameChange(value: String) {
        if (value.length <= NAME_MAX_LENGTH) _uiState.update { it.copy(name = value) }
    }

    fun onDescriptionChange(value: String) {
        if (value.length <= DESCRIPTION_MAX_LENGTH) _uiState.update { it.copy(description = value) }
    }

    /**
     * Clearing the error after the page shows it keeps it from being displayed again on the next
     * state emission.
     */
    fun onErrorShown() = _uiState.update { it.copy(error = null) }

    /**
     * 创建并成功后触发 [onCreated] 携带新知识库 id;失败时文案落到
     * [CreateKnowledgeBaseUiState.error] 由页面渲染。
     */
    fun save(onCreated: (String) -> Unit) {
        // State is read once so that the checks and the request all use the same values; a blank
        // or whitespace-only name, or a save already in flight, returns with no change.
        val snapshot = _uiState.value
        val name = snapshot.name.trim()
        if (name.isEmpty() || snapshot.saving) return
        // 幂等键 key 指纹绑 (name, description):原样重试得到同一 key;
        // 用户改名/换描述后 key 变,属新意图。本轮成功后消费。
        val idempotencyKey = saveKeys.keyFor(
            name to snapshot.description.trim().takeIf { it.isNotEmpty() },
        )
        // Setting saving before launching makes a second tap return early at the guard above until
        // the result arrives.
        _uiState.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.create(
                name = name,
                description = snapshot.description,
                idempotencyKey = idempotencyKey,
            )) {
                is CreateKnowledgeBaseResult.Created -> {
                    // 落地成功 → 消费幂等键,下一轮新意图新 key。
                    saveKeys.consume()
                    // Saving is reset before the sync request and the callback, so the form is no
                    // longer busy when navigation happens.
                    _uiState.update { it.copy(saving = false) }
                    syncEngine.requestSync()
                    onCreated(result.knowledgeBase.id.toString())
                }
                is CreateKnowledgeBaseResult.Failed -> {
                    // 有意不 consume:留在本页、保留幂等键,
                    // 用户原样再点保存 → keyFor 命中同 key。
                    JiLiuLog.w(TAG, "建知识库没成,留在本页并保留幂等键,用户原样再点保存会复用它" +
                        if (result.error == null) "(网没通)" else "(code=${result.error.code})")
                    // The name and description fields stay as typed, so an unchanged retry
                    // produces the same pair and the same key.
                    _uiState.update { it.copy(saving = false, error = failureText(result.error)) }
                }
            }
        }
    }

    /**
     * Precedence is: a non-blank backend message, then the network text when there is no ApiError,
     * then the count-limit text, then the generic text. For example, count limit with no message
     * and detail.limit "5" gives the localized text with 5, while "abc" gives the generic text.
     */
    private fun failureText(error: ApiError?): UiText {
        val serverMessage = error?.message?.takeIf { it.isNotBlank() }
        if (serverMessage != null) return UiText.Backend(serverMessage)
        if (error == null) return UiText.Local(R.string.error_network) // 网没通,默认本地回退文案
        // 个数到顶:优先用后端 message,其次按 detail.limit 现拼本地文案兜底。
        if (error.code == ErrorCodes.KNOWLEDGE_BASE_COUNT_LIMIT_EXCEEDED) {
            val limit = countLimit(error)
            if (limit != null) {
                JiLiuLog.w(TAG, "知识库个数到顶但后端没给 message,按 detail.limit=$limit 拼本地文案")
                return UiText.LocalArgs(R.string.kb_create_count_limit, limit)
            }
            JiLiuLog.w(TAG, "知识库个数到顶但后端既没给 message 也没给 detail.limit,降级到通用文案")
        }
        // 其它错误走通用文案。
        return UiText.Local(R.string.error_generic)
    }

    /** 从 detail.limit 解条数上限（缺/非整数 -> null，调用处降级到通用文案）。 */
    private fun countLimit(error: ApiError): Int? =
        (error.detail?.get("limit") as? JsonPrimitive)?.content?.toIntOrNull()

    companion object {
        private const val TAG = "KbCreate"
        // Limits are compared against String.length, so each UTF-16 code unit counts as one.
        const val NAME_MAX_LENGTH = 10
        const val DESCRIPTION_MAX_LENGTH = 50
    }
}
