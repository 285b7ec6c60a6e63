/*
 * Turns the edit view model's onNameChange into a (String) -> Unit callback, forwarding each
 * string as is.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel

class EditKnowledgeBaseNameChange(
    private val viewModel: EditKnowledgeBaseViewModel,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        viewModel.onNameChange(p1)
    }
}
