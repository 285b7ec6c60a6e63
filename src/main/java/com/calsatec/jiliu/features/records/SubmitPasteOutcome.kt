package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.designsystem.UiText

/** Result of submitting a paste. */
sealed interface SubmitPasteOutcome {
    /** The submission was accepted. */
    data object Accepted : SubmitPasteOutcome

    /** The submission was rejected as a duplicate. */
    data class Duplicate(val recordId: String?, val message: String?) : SubmitPasteOutcome

    /** The submission failed, with localizable display text. */
    data class Failed(val text: UiText) : SubmitPasteOutcome
}
