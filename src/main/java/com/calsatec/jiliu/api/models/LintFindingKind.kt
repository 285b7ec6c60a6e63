/*
 * Lists the lint finding kinds, each carrying its wire string, with companion helpers to convert
 * to and from that string.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

/**
 * Entry names equal their values, so serializing by entry name emits the same strings.
 */
@Serializable
enum class LintFindingKind(val value: String) {
    orphan_page("orphan_page"),
    empty_page("empty_page"),
    duplicate_pair("duplicate_pair"),
    contradiction("contradiction"),
    stale_claim("stale_claim"),
    gap_question("gap_question");

    override fun toString(): String = value

    companion object {
        /**
         * Anything that is not a LintFindingKind, including a plain string, gives null.
         */
        fun encode(data: Any?): String? = if (data is LintFindingKind) data.value else null

        // Matches the entry itself or its value, ignoring case.
        fun decode(data: Any?): LintFindingKind? {
            // Null data leaves this null, so nothing matches; "Orphan_Page" lowercases to
            // "orphan_page" and matches.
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
