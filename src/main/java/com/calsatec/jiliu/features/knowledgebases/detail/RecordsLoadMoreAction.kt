/*
 * Adapts a KnowledgeBaseRecordsViewModel into a no-argument callback that calls its loadMore
 * method.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

internal class RecordsLoadMoreAction(
    private val viewModel: KnowledgeBaseRecordsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
