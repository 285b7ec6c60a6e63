/*
 * Holds the create form; save eligibility and remaining counts are derived from the text on each
 * read.
 */
package com.calsatec.jiliu.features.knowledgebases

import com.calsatec.jiliu.designsystem.UiText

/** 新建知识库页 UI 状态：表单内容 + 保存中 + 待展示的错误文案。 */
data class CreateKnowledgeBaseUiState(
    val name: String = "",
    val description: String = "",
    val saving: Boolean = false,
    val error: UiText? = null,
) {
    /** 名称去掉首尾空白后非空才能保存。 */
    val canSave: Boolean get() = name.isNotBlank()

    // 名称（10）和简介（50）还能输入的字数。
    val nameRemaining: Int get() = CreateKnowledgeBaseViewModel.NAME_MAX_LENGTH - name.length
    /**
     * length counts UTF-16 chars, so an emoji outside the basic plane uses two of the 50.
     */
    val descriptionRemaining: Int get() = CreateKnowledgeBaseViewModel.DESCRIPTION_MAX_LENGTH - description.length
}
