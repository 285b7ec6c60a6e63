/*
 * Adapts a ChatViewModel into a no-argument callback that calls cancel on each invocation.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import com.calsatec.jiliu.features.chat.ChatViewModel

internal class ChatCancelAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cancel()
    }
}
