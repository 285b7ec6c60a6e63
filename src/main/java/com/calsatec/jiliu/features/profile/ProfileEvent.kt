package com.calsatec.jiliu.features.profile

/**
 * One-off outcomes, separate from ProfileUiState; Saved marks a finished save.
 */
internal sealed interface ProfileEvent {
    data object Saved : ProfileEvent
}
