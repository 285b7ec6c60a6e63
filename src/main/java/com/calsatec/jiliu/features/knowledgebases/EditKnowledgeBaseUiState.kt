/*
 * Immutable snapshot of the edit form, whose derived values are recomputed from the text on every
 * read.
 */
package com.calsatec.jiliu.features.knowledgebases

import com.calsatec.jiliu.designsystem.UiText

data class EditKnowledgeBaseUiState(
    val name: String = "",
    val description: String = "",
    val loading: Boolean = true,
    val saving: Boolean = false,
    val error: UiText? = null,
) {
    /**
     * Loading defaults to true, so saving is blocked until loading ends; a name of "  " also
     * blocks it.
     */
    val canSave: Boolean get() = !loading && name.isNotBlank()

    // Characters left before the name (10) and description (50) limits.
    val nameRemaining: Int get() = CreateKnowledgeBaseViewModel.NAME_MAX_LENGTH - name.length
    val descriptionRemaining: Int get() = CreateKnowledgeBaseViewModel.DESCRIPTION_MAX_LENGTH - description.length
}
