/*
 * Exposes the create view model's onErrorShown as a plain () -> Unit callback that forwards each
 * call.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel

class CreateKnowledgeBaseErrorShown(
    private val viewModel: CreateKnowledgeBaseViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.onErrorShown()
    }
}
