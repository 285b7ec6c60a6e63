/*
 * Adapts a KnowledgeBaseRecordsViewModel into a no-argument callback that calls its load method.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

internal class RecordsLoadAction(
    private val viewModel: KnowledgeBaseRecordsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
