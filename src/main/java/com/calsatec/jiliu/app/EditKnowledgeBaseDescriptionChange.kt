/*
 * Exposes the edit view model's onDescriptionChange as a (String) -> Unit callback that forwards
 * each value unchanged.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel

class EditKnowledgeBaseDescriptionChange(
    private val viewModel: EditKnowledgeBaseViewModel,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        viewModel.onDescriptionChange(p1)
    }
}
