/*
 * Exposes the knowledge bases view model's retry as a plain no-argument callback, keeping the view
 * model reference.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel

private class KnowledgeBasesRetry(private val viewModel: KnowledgeBasesViewModel) : () -> Unit {
    override fun invoke() = viewModel.retry()
}
