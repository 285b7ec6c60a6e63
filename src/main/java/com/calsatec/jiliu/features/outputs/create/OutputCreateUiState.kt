/*
 * Holds the create-output screen state as one immutable snapshot: output kind, loaded option lists
 * with their chosen keys, topic text, and loading, submit and toast flags.
 */
package com.calsatec.jiliu.features.outputs.create

import com.calsatec.jiliu.designsystem.UiText

data class OutputCreateUiState(
    val outputType: String = "doc",
    val loadingOptions: Boolean = true,
    val optionsFailed: Boolean = false,
    val optionsOffline: Boolean = false,
    val docTypes: List<OutputOptionUi> = emptyList(),
    val docLengths: List<OutputOptionUi> = emptyList(),
    val imageStyles: List<OutputOptionUi> = emptyList(),
    val imageRatios: List<OutputOptionUi> = emptyList(),
    val languages: List<OutputOptionUi> = emptyList(),
    val docTypeKey: String? = null,
    val docLengthKey: String? = null,
    val imageStyleKey: String? = null,
    val imageRatioKey: String? = null,
    val languageKey: String? = null,
    val topic: String = "",
    val extraInstructions: String = "",
    val sheet: OutputCreateSheet? = null,
    val submitting: Boolean = false,
    val toast: UiText? = null,
) {
    val isImage: Boolean get() = outputType == "image"
    /**
     * Whitespace-only topics count as blank, and no submit is allowed while options load or a
     * submit runs.
     */
    val canSubmit: Boolean get() = topic.isNotBlank() && !submitting && !loadingOptions

    /**
     * Falls back to the raw key when no option matches, or an empty string for a null key.
     */
    fun optionLabel(key: String?, options: List<OutputOptionUi>) =
        options.firstOrNull { it.key == key }?.label ?: key.orEmpty()
}
