/*
 * Adapts a KnowledgeBaseOutputsViewModel into a no-argument callback that calls its load method.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

internal class OutputsLoadAction(
    private val viewModel: KnowledgeBaseOutputsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
