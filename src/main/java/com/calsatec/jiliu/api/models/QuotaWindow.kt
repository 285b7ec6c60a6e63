package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
    * 额度窗口种类：`QuotaWindow.sliding_24h` 或 `QuotaWindow.utc_day`。
 */
@Serializable
enum class QuotaWindow(val value: String) {
    /**
     * Keep each serial name equal to its value, since encode and decode use value, not the serial
     * name.
     */
    @SerialName(value = "sliding_24h") sliding_24h("sliding_24h"),
    @SerialName(value = "utc_day") utc_day("utc_day");

    /**
     * Returns a [String] object equal to this enum constant.
     */
    override fun toString() = value

    /**
     * decode also matches strings case-insensitively, so "UTC_DAY" yields utc_day; encode gives
     * null for non-entries.
     */
    companion object {
        /**
         * Returns a [QuotaWindow] enum entry equal to the received [data].
         *
         * Returns null if there is no such entry.
         */
        fun decode(data: Any?) = data?.let { d -> if (d is QuotaWindow) d else entries.firstOrNull { d == it || d.toString().lowercase() == it.toString().lowercase() } }

        /**
         * Returns a [String] object equal to this enum constant to be sent to the server.
         */
        fun encode(data: Any?) = data?.let { if (it is QuotaWindow) it.toString() else null }
    }
}
