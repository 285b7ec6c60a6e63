/*
 * Immutable snapshot of the feedback form, whose derived properties gate submission, screenshot
 * picking and the character counter.
 */
package com.calsatec.jiliu.features.feedback

import androidx.compose.runtime.Stable
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.feedback.data.FEEDBACK_CONTENT_MAX_LENGTH
import com.calsatec.jiliu.features.feedback.data.FEEDBACK_MAX_SCREENSHOTS

@Stable
data class HelpFeedbackUiState(
    val content: String = "",
    val contact: String = "",
    val screenshots: List<String> = emptyList(),
    val submitting: Boolean = false,
    val toast: UiText? = null,
) {
    /**
     * Submit stays disabled while a request is in flight.
     */
    val canSubmit: Boolean get() = content.isNotBlank() && !submitting
    val canAddScreenshot: Boolean get() = screenshots.size < FEEDBACK_MAX_SCREENSHOTS
    /**
     * Empty content shows only the limit; "abc" shows 3, a slash, then the limit.
     */
    val counterText: String get() =
        if (content.isEmpty()) "$FEEDBACK_CONTENT_MAX_LENGTH" else "${content.length}/$FEEDBACK_CONTENT_MAX_LENGTH"
}
