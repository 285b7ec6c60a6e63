/*
 * Serializable input for a text source with a required kind and text, and a title that defaults to
 * null.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 文本来源输入。 */
@Serializable
data class TextSourceIn(
    val kind: Kind,
    val text: String,
    val title: String? = null
) {
    @Serializable
    enum class Kind(val value: String) {
        /**
         * kotlinx.serialization writes and reads this entry using the SerialName string, not the
         * value property.
         */
        @SerialName("text")
        text("text")
    }
}
