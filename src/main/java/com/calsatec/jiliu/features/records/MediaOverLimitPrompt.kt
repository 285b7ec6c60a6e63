/*
 * Pairs a media duration with a limit, both in seconds; the duration is a Long and the limit an
 * Int.
 */
package com.calsatec.jiliu.features.records

data class MediaOverLimitPrompt(
    val durationSeconds: Long,
    val limitSeconds: Int,
)
