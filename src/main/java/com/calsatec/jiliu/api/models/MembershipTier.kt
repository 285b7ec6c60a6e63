/*
 * Defines membership tiers that print as their value strings; the companion converts tiers to
 * strings and back, returning null when nothing matches.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Suppress("PropertyName", "EnumEntryName")
@Serializable
enum class MembershipTier(val value: String) {
    free("free"),
    pro("pro"),
    max("max")
    ;

    override fun toString(): String = value

    companion object {
        /**
         * Any input that is not a tier, including null, gives null.
         */
        fun encode(data: Any?): String? = (data as? MembershipTier)?.toString()

        // Matches the tier itself or its value, ignoring case.
        fun decode(data: Any?): MembershipTier? {
            if (data == null) return null
            val lower = data.toString().lowercase()
            // For example, "PRO" lowers to "pro" and matches pro.
            return entries.firstOrNull { data == it || lower == it.toString().lowercase() }
        }
    }
}
