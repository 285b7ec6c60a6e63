/*
 * Adapts a ChatViewModel into a String callback that passes its text unchanged to regenerate.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import com.calsatec.jiliu.features.chat.ChatViewModel

internal class ChatRegenerateAction(
    private val viewModel: ChatViewModel,
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.regenerate(text)
    }
}
