/*
 * Lists the lint finding statuses with their wire strings and companion helpers that convert to
 * and from those strings.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
enum class LintFindingStatus(val value: String) {
    `open`("open"),
    dismissed("dismissed"),
    resolved("resolved");

    override fun toString(): String = value

    companion object {
        /**
         * Only LintFindingStatus input is encoded; a raw string gives null.
         */
        fun encode(data: Any?): String? = if (data is LintFindingStatus) data.value else null

        // Matches the entry itself or its value, ignoring case.
        fun decode(data: Any?): LintFindingStatus? {
            // Because toString returns the value, "RESOLVED" and the resolved entry both end up
            // matching resolved.
            val normalized = data?.toString()?.lowercase()
            return entries.firstOrNull {
                when (data) {
                    it -> true
                    else -> it.value.lowercase() == normalized
                }
            }
        }
    }
}
