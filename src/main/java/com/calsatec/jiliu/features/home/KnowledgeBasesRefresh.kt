/*
 * Wraps the knowledge-bases view model's refresh() as a bound () -> Unit object, so it can be
 * passed as a callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class KnowledgeBasesRefresh(
    receiver: KnowledgeBasesViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    KnowledgeBasesViewModel::class.java,
    "refresh",
    "refresh()V",
    0,
), () -> Unit {
    /**
     * Calls refresh() on the bound view model on each invocation.
     */
    override fun invoke() {
        (receiver as KnowledgeBasesViewModel).refresh()
    }
}
