/*
 * Enum of invite-code modes, each carrying its lowercase wire string, with helpers that convert
 * untyped values to and from it.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
enum class InviteCodeMode(val value: String) {
    off("off"),
    optional("optional"),
    required("required");
    override fun toString() = value
    companion object {
        fun encode(data: Any?): String? = (data as? InviteCodeMode)?.toString()
        fun decode(data: Any?): InviteCodeMode? {
            val raw = data?.toString()?.lowercase() ?: return null
            // Matching ignores case, so "OFF" gives off; unmatched input gives null.
            return entries.firstOrNull { it == data || it.toString().lowercase() == raw }
        }
    }
}
