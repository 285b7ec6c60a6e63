/*
 * Maps the two phone-verification outcomes to their wire strings and converts loosely typed values
 * to and from them.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PhoneVerifyStatus(val value: String) {
    @SerialName("logged_in")
    logged_in("logged_in"),
    @SerialName("registration_required")
    registration_required("registration_required");

    /**
     * Returning the wire value lets decode compare entries through toString.
     */
    override fun toString(): String = value

    companion object {
        /**
         * Gives the wire string only for an entry, and null for any other input, null included.
         */
        fun encode(data: Any?): String? = when (data) {
            is PhoneVerifyStatus -> data.value
            else -> null
        }

        // Matches either the same entry or an entry whose value equals the input, ignoring case.
        fun decode(data: Any?): PhoneVerifyStatus? = when (data) {
            is PhoneVerifyStatus -> data
            else -> {
                val s = data?.toString()?.lowercase() ?: return null
                entries.find { data === it || s == it.toString().lowercase() }
            }
        }
    }
}
