/*
 * Timeline rows are either round headings or step lines, and each step carries a current flag.
 */
package com.calsatec.jiliu.features.chat

internal sealed interface TimelineRow {
    data class RoundTitle(val round: Int) : TimelineRow

    data class Step(val text: String, val current: Boolean) : TimelineRow
}
