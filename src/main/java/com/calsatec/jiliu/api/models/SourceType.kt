/*
 * Enumerates source kinds with wire strings, plus lenient converters: encode accepts only enum
 * values, decode matches any input's text case-insensitively.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
enum class SourceType(val value: String) {
    youtube("youtube"), x("x"), bilibili("bilibili"), xiaohongshu("xiaohongshu"), 
    wechat("wechat"), douyin("douyin"), tiktok("tiktok"), toutiao("toutiao"), 
    line("line"), note("note"), newspicks("newspicks"),
    notion("notion"), evernote("evernote"),
    voice_memo("voice_memo"),
    google_recorder("google_recorder"), plaud("plaud"),
    web("web"), file("file"), image("image"),
    audio("audio"), video("video"), text("text");

    /**
     * encode and decode both compare through this value.
     */
    override fun toString(): String = value

    companion object {
        /**
         * Strings and other non-enum inputs yield null.
         */
        fun encode(data: Any?): String? {
            if (data is SourceType) {
                return data.toString()
            }
            return null
        }

        fun decode(data: Any?): SourceType? {
            if (data == null) return null
            // "YouTube" lowercases to "youtube" and matches; unmatched input returns null, not an
            // exception.
            val normalizedData = data.toString().lowercase()

            // The identity check passes an existing constant straight through.
            enumValues<SourceType>().forEach { enumValue ->
                if (data === enumValue || normalizedData == enumValue.toString().lowercase()) {
                    return enumValue
                }
            }
            return null
        }
    }
}
