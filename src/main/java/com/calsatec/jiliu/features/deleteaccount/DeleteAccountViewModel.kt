/*
 * Holds the delete-account screen state and the logic behind it. Toggling reasons and the
 * agreement flag edit the state flow. loadReasons fetches options from the repository and keeps
 * earlier selections. confirmDelete sends the selected keys with an idempotency key taken for that
 * list. On acceptance or a revoked-token error it consumes the key, clears the local session and
 * emits Deleted; other failures reset submitting and set a toast that the screen clears through
 * onToastShown.
 */
package com.calsatec.jiliu.features.deleteaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.auth.AuthRepository
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.support.IdempotencyKeyHolder
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 注销账号 ViewModel。
 */
@HiltViewModel
class DeleteAccountViewModel @Inject constructor(
    private val repository: DeleteAccountRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(DeleteAccountUiState())
    val uiState: StateFlow<DeleteAccountUiState> = _uiState.asStateFlow()

    /**
     * One buffer slot lets tryEmit succeed without suspending while a collector is busy; with no
     * collector present the event is not kept.
     */
    private val _events = MutableSharedFlow<DeleteAccountEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<DeleteAccountEvent> = _events.asSharedFlow()

    // 幂等 key 按提交的原因列表区分;提交成功后 consume。
    private val deletionKeys = IdempotencyKeyHolder<List<String>>("注销账号")

    /**
     * Flips selected on each entry whose key matches; an unknown key leaves the list as it was.
     */
    fun toggleReason(key: String) {
        _uiState.update { state ->
            state.copy(
                reasons = state.reasons.map { item ->
                    if (item.key == key) item.copy(selected = !item.selected) else item
                },
            )
        }
    }

    fun onAgreedChange(agreed: Boolean) {
        _uiState.update { it.copy(agreed = agreed) }
    }

    fun onToastShown() {
        _uiState.update { it.copy(toast = null) }
    }

    /**
     * 拉注销原因清单。失败落 reasonsFailed,没有 ApiError(网络错误)时落 offline。保留已
     * 有的 selected 标记,重拉不丢用户选择。
     */
    fun loadReasons() {
        // Stops overlapping fetches: a call made while one is in flight returns at once.
        if (_uiState.value.loadingReasons) return
        _uiState.update {
            // Clears the earlier failure and offline flags so a retry does not show stale error
            // state while loading.
            it.copy(loadingReasons = true, reasonsFailed = false, offline = false)
        }
        viewModelScope.launch {
            when (val result = repository.reasonOptions()) {
                is DeletionReasonOptionsResult.Loaded -> {
                    // Selections are read after the fetch returns, so toggles made during loading
                    // survive; with a and c selected and new options [a, b], only a stays
                    // selected.
                    val selectedKeys = _uiState.value.reasons
                        .filter { it.selected }
                        .map { it.key }
                        .toSet()
                    _uiState.update { state ->
                        state.copy(
                            reasons = result.options.map { option ->
                                DeletionReasonUi(
                                    key = option.key,
                                    label = option.label,
                                    selected = option.key in selectedKeys,
                                )
                            },
                            loadingReasons = false,
                            reasonsFailed = false,
                            offline = false,
                        )
                    }
                }
                is DeletionReasonOptionsResult.Failed -> {
                    // The reasons list is left as it was, so options already shown stay visible
                    // next to the failure flag.
                    _uiState.update {
                        it.copy(
                            loadingReasons = false,
                            reasonsFailed = true,
                            offline = result.error == null,
                        )
                    }
                }
            }
        }
    }

    /**
     * 提交注销。选中的原因 key 去重后提交。
     */
    fun confirmDelete() {
        val state = _uiState.value
        if (!state.canSubmit) return
        // distinct drops duplicate keys while keeping display order; this same list is what keyFor
        // and the request both receive.
        val reasonKeys = state.reasons.filter { it.selected }.map { it.key }.distinct()
        val key = deletionKeys.keyFor(reasonKeys)
        // Set before launching so the UI can reflect the pending request until a result branch
        // resets it.
        _uiState.update { it.copy(submitting = true) }

        viewModelScope.launch {
            when (val result = repository.requestDeletion(reasonKeys, key)) {
                RequestDeletionResult.Accepted -> {
                    // Only the two success-like branches consume; other failures leave the holder
                    // untouched for a retry with the same reasons.
                    deletionKeys.consume()
                    authRepository.clearLocalSession()
                    _uiState.update { it.copy(submitting = false) }
                    // The Boolean from tryEmit is ignored, so a dropped event is not retried.
                    _events.tryEmit(DeleteAccountEvent.Deleted)
                }
                is RequestDeletionResult.Failed -> {
                    // A null error yields a null code and falls through to the else branch.
                    when (result.error?.code) {
                        // 账号已被清理:照常清本地会话并回登录页。
                        ErrorCodes.TOKEN_REVOKED -> {
                            JiLiuLog.i(TAG, "提交注销拿到 TokenRevoked,说明账号已经清理完了,照样清会话回登录页")
                            deletionKeys.consume()
                            authRepository.clearLocalSession()
                            _uiState.update { it.copy(submitting = false) }
                            _events.tryEmit(DeleteAccountEvent.Deleted)
                        }
                        // 原因在选项列表外:重拉选项让用户重选。
                        ErrorCodes.INVALID_ACCOUNT_DELETION_REASON -> {
                            JiLiuLog.w(TAG, "有原因 key 不在选项列表里,降级去向:重拉选项让用户重选")
                            _uiState.update {
                                it.copy(
                                    submitting = false,
                                    reasons = emptyList(),
                                    toast = UiText.Local(R.string.delete_account_reason_outdated),
                                )
                            }
                            // If a reason load is already running, this call returns at once
                            // because of the loadingReasons guard.
                            loadReasons()
                        }
                        else -> _uiState.update {
                            it.copy(
                                submitting = false,
                                toast = result.error?.message?.let(UiText::Backend)
                                    ?: if (result.error == null) {
                                        UiText.Local(R.string.error_network)
                                    } else {
                                        UiText.Local(R.string.error_generic)
                                    },
                            )
                        }
                    }
                }
            }
        }
    }

    private companion object {
        const val TAG = "DeleteAccount"
    }
}
