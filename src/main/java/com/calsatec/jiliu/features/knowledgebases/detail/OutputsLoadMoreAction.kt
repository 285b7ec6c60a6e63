/*
 * Adapts a KnowledgeBaseOutputsViewModel into a no-argument callback that calls its loadMore
 * method.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

internal class OutputsLoadMoreAction(
    private val viewModel: KnowledgeBaseOutputsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
