/*
 * Exposes the edit view model's onErrorShown as a () -> Unit callback, calling it once per
 * invocation.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel

class EditKnowledgeBaseErrorShown(
    private val viewModel: EditKnowledgeBaseViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.onErrorShown()
    }
}
