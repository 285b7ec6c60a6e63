package com.calsatec.jiliu.features.home

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Handoff for text shared into the app: one side [offer]s the text, the
 * other watches [pending] and [take]s it.
 */
interface SharedTextInbox {

    /** Hand over a share's text. */
    fun offer(text: String)

    /** The text currently on offer, without consuming it. */
    val pending: StateFlow<String?>

    /** Consume the offer: returns it, or null when nothing is on offer. */
    fun take(): String?

    /** Drop any un-taken offer. */
    fun discard()

    /** Fires on every [offer]. */
    val arrivals: SharedFlow<Unit>
}
