/*
 * Defines the two attachment kinds, each serialized as its string value, with helpers that convert
 * loosely typed data to and from them.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class FeedbackAttachmentKind(val value: String) {

    @SerialName("screenshot") screenshot("screenshot"),
    @SerialName("log") log("log");

    override fun toString(): String = value

    companion object {
        /**
         * Any input that is not this enum yields null.
         */
        fun encode(data: Any?): String? = (data as? FeedbackAttachmentKind)?.toString()
        fun decode(data: Any?): FeedbackAttachmentKind? {
            if (data == null) return null
            val lower = data.toString().lowercase()
            // Matches either the enum value itself or its text ignoring case, so "LOG" yields log;
            // input that matches nothing returns null.
            return FeedbackAttachmentKind.entries.find { data == it || lower == it.toString().lowercase() }
        }
    }
}
