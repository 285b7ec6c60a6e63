package com.calsatec.jiliu.features.records.picker

import com.calsatec.jiliu.designsystem.UiText

data class KnowledgeBasePickerUiState(
    val options: List<KnowledgeBaseOptionUi> = emptyList(),
    val submitting: Boolean = false,
    val toast: UiText? = null,
    val fullAlertNames: List<UiText>? = null,
) {
    /**
     * This is computed from options on each read, so it always matches the selected flags.
     */
    val selectedCount: Int get() = options.count { it.selected }
}
