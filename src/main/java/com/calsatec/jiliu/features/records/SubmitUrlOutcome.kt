/*
 * Sealed outcome with exactly two cases: a stateless Accepted singleton, or Failed carrying
 * UiText.
 */
package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.designsystem.UiText

sealed interface SubmitUrlOutcome {
    data object Accepted : SubmitUrlOutcome

    data class Failed(val text: UiText) : SubmitUrlOutcome
}
