/*
 * Adapts a KnowledgeBaseGraphViewModel into a no-argument callback that calls its load method.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

internal class GraphLoadAction(
    private val viewModel: KnowledgeBaseGraphViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
