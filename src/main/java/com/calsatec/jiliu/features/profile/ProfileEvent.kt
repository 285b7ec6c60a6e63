/*
 * One-off profile signal; Saved is its only case.
 */
package com.calsatec.jiliu.features.profile

sealed interface ProfileEvent {
    data object Saved : ProfileEvent
}
