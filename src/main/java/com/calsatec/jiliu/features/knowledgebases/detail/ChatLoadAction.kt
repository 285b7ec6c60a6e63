/*
 * Adapts a ChatViewModel into a no-argument callback that calls load on each invocation.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import com.calsatec.jiliu.features.chat.ChatViewModel

internal class ChatLoadAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
