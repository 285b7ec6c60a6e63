/*
 * Turns the create view model's onNameChange into a (String) -> Unit callback, passing each string
 * straight through.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel

class CreateKnowledgeBaseNameChange(
    private val viewModel: CreateKnowledgeBaseViewModel,
) : (String) -> Unit {

    override fun invoke(p1: String) {
        viewModel.onNameChange(p1)
    }
}
