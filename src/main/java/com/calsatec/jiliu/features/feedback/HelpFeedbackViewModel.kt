/*
 * Holds the help-and-feedback form in one StateFlow, clamping text length and screenshot count as
 * edits arrive, and turns a submit into a single repository call tagged with an idempotency key
 * and client info. submit reads a snapshot and marks the state as submitting. On success it
 * consumes the key, sets a toast, waits a fixed dwell, emits a one-off Submitted event, and only
 * then clears the flag. Failures clear the flag and map the error to a toast. Toasts stay in state
 * until the UI calls onToastShown.
 */
package com.calsatec.jiliu.features.feedback

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.feedback.data.FEEDBACK_CONTACT_MAX_LENGTH
import com.calsatec.jiliu.features.feedback.data.FEEDBACK_CONTENT_MAX_LENGTH
import com.calsatec.jiliu.features.feedback.data.FEEDBACK_MAX_SCREENSHOTS
import com.calsatec.jiliu.features.feedback.data.FeedbackRepository
import com.calsatec.jiliu.features.feedback.data.SubmitFeedbackResult
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.isRateLimited
import com.calsatec.jiliu.support.IdempotencyKeyHolder
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 帮助与反馈页状态。提交由仓库完成；
 * 本地表单状态只保存在内存里。
 */
@HiltViewModel
class HelpFeedbackViewModel @Inject constructor(
    private val repository: FeedbackRepository,
) : ViewModel() {

    /**
     * Single source of truth; every mutation goes through update, which reapplies its lambda if
     * another writer changed the value in between.
     */
    private val _uiState = MutableStateFlow(HelpFeedbackUiState())
    val uiState: StateFlow<HelpFeedbackUiState> = _uiState.asStateFlow()

    /**
     * Replay is zero, so Submitted reaches only collectors active at emission; the extra buffer
     * slot lets tryEmit succeed without suspending.
     */
    private val _events = MutableSharedFlow<HelpFeedbackEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<HelpFeedbackEvent> = _events.asSharedFlow()

    /** 提交幂等键：按内容、联系方式与截图生成，提交成功后作废。 */
    private val submitKeys = IdempotencyKeyHolder<Triple<String, String?, List<String>>>("意见反馈")

    /** 超出上限的输入被截断。 */
    fun onContentChange(raw: String) {
        // take truncates silently, so a paste longer than the limit keeps only its leading
        // characters.
        _uiState.update { it.copy(content = raw.take(FEEDBACK_CONTENT_MAX_LENGTH)) }
    }

    fun onContactChange(raw: String) {
        _uiState.update { it.copy(contact = raw.take(FEEDBACK_CONTACT_MAX_LENGTH)) }
    }

    /** 追加本次被接受的截图；超过 9 张时丢弃多余部分并弹 Toast。 */
    fun onScreenshotsPicked(uris: List<String>) {
        // An empty pick changes nothing and leaves any pending toast in place.
        if (uris.isEmpty()) return
        _uiState.update { state ->
            val room = FEEDBACK_MAX_SCREENSHOTS - state.screenshots.size
            // coerceAtLeast keeps take from getting a negative count when the list is already over
            // the cap; for example, with room for 2 and five picked, two are appended and the
            // limit toast is set.
            val accepted = uris.take(room.coerceAtLeast(0))
            state.copy(
                screenshots = state.screenshots + accepted,
                toast = if (accepted.size < uris.size) {
                    UiText.LocalArgs(
                        R.string.feedback_screenshot_limit,
                        FEEDBACK_MAX_SCREENSHOTS,
                    )
                } else {
                    // When every pick fits, a toast not yet displayed is kept rather than cleared.
                    state.toast
                },
            )
        }
    }

    fun onRemoveScreenshot(uri: String) {
        // List minus drops only the first matching entry, so a URI picked twice needs two
        // removals.
        _uiState.update { it.copy(screenshots = it.screenshots - uri) }
    }

    /** 提示截图已达上限。 */
    fun onScreenshotLimitReached() {
        _uiState.update {
            it.copy(
                toast = UiText.LocalArgs(
                    R.string.feedback_screenshot_limit,
                    FEEDBACK_MAX_SCREENSHOTS,
                ),
            )
        }
    }

    fun onToastShown() {
        // Clearing lets an identical toast be raised again later.
        _uiState.update { it.copy(toast = null) }
    }

    /** 仅 content 决定可用性；提交成功后停留片刻再发事件。 */
    fun submit() {
        // Reads the state once so the repository call uses the same values the gate checked.
        val snapshot = _uiState.value
        if (!snapshot.canSubmit) return
        val content = snapshot.content.trim()
        // Blank contact is sent as null, not as an empty string.
        val contact = snapshot.contact.trim().ifEmpty { null }
        // The key is requested for the trimmed values, so inputs differing only in surrounding
        // whitespace map to the same triple.
        val key = submitKeys.keyFor(Triple(content, contact, snapshot.screenshots))
        // Set before launching, so a second call returns early at canSubmit.
        _uiState.update { it.copy(submitting = true) }
        viewModelScope.launch {
            when (val result = repository.submit(content, contact, snapshot.screenshots, clientInfo(), key)) {
                is SubmitFeedbackResult.Created -> {
                    // Consumed only on success; after a failure the key is left for a retry with
                    // the same inputs.
                    submitKeys.consume()
                    // submitting stays true through the dwell so a second tap fails canSubmit.
                    _uiState.update {
                        it.copy(
                            toast = UiText.Local(R.string.feedback_submitted),
                        )
                    }
                    // delay suspends inside viewModelScope, so if the view model is cleared during
                    // the dwell, no event is emitted.
                    delay(SUCCESS_DWELL_MILLIS)
                    _events.tryEmit(HelpFeedbackEvent.Submitted)
                    _uiState.update { it.copy(submitting = false) }
                }
                is SubmitFeedbackResult.Failed -> _uiState.update {
                    // submitting resets at once so the user can retry.
                    it.copy(submitting = false, toast = failureText(result))
                }
            }
        }
    }

    /** 失败文案映射。 */
    private fun failureText(result: SubmitFeedbackResult.Failed): UiText {
        // A missing error object is treated as a network failure.
        val error = result.error ?: return UiText.Local(R.string.error_network)
        val message = error.message
        return when {
            // A backend message takes precedence over every code check below.
            message != null -> UiText.Backend(message)
            // Rate limiting is tested before the specific upload codes.
            error.isRateLimited -> UiText.Local(R.string.feedback_rate_limited)
            error.code == ErrorCodes.UPLOAD_NOT_FOUND -> UiText.Local(R.string.feedback_upload_expired)
            error.code == ErrorCodes.FILE_TOO_LARGE -> UiText.Local(R.string.feedback_file_too_large)
            else -> UiText.Local(R.string.error_generic)
        }
    }

    /** 随反馈提交的客户端信息。 */
    private fun clientInfo(): Map<String, String> = mapOf(
        "device_model" to (Build.MODEL ?: "unknown"),
        "os_name" to "Android",
        "os_version" to (Build.VERSION.RELEASE ?: "unknown"),
        "app_version" to "1.0.0",
        "app_build" to "6",
    )

    /**
     * The dwell keeps the success toast on screen before the Submitted event is emitted.
     */
    private companion object {
        /** 提交成功提示的停留时长。 */
        const val SUCCESS_DWELL_MILLIS = 1200L
    }
}
