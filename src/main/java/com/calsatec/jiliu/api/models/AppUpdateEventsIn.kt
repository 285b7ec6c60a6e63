/*
 * Serializable wrapper that carries a list of AppUpdateEventIn items as events.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateEventsIn(
    val events: List<AppUpdateEventIn>,
)
