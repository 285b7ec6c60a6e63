package com.calsatec.jiliu.features.feedback

import androidx.compose.runtime.Stable
import com.calsatec.jiliu.designsystem.UiText

@Stable
data class HelpFeedbackUiState(
    val content: String = "",
    val contact: String = "",
    val screenshots: List<String> = emptyList(),
    val submitting: Boolean = false,
    val toast: UiText? = null,
) {
    val canSubmit: Boolean get() = content.isNotBlank() && !submitting
    val canAddScreenshot: Boolean get() = screenshots.size < 9
    /**
     * Empty content shows just "500"; otherwise 12 characters read "12/500".
     */
    val counterText: String get() = if (content.isEmpty()) "500" else "${content.length}/500"
}
