/*
 * Adapts the create view model's onDescriptionChange into a (String) -> Unit callback, forwarding
 * each value unchanged.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel

class CreateKnowledgeBaseDescriptionChange(
    private val viewModel: CreateKnowledgeBaseViewModel,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        viewModel.onDescriptionChange(p1)
    }
}
