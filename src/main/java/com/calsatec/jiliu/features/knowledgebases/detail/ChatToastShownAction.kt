/*
 * Adapts a ChatViewModel into a no-argument callback that calls onToastShown each time it is
 * invoked.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import com.calsatec.jiliu.features.chat.ChatViewModel

internal class ChatToastShownAction(
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onToastShown()
    }
}
