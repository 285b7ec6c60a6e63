/*
 * Holds the controls bar's visibility, an auto-hide nonce and the scrub position as Compose state.
 * A scrub runs startScrub, then updateScrub, then endScrub, and the caller seeks to the fraction
 * that endScrub returns.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.ranges.coerceIn

/**
 * 视频播放器控制条状态：显隐、auto-hide 计数、拖动中的进度。
 *
 * 拖动时进度走 [scrubFraction]，松手时由 [endScrub] 交给调用方 seek。
 */
class VideoControlsState {
    var visible by mutableStateOf(true)
        private set

    /** 自增以重置 auto-hide 倒计时。 */
    var interactionNonce by mutableIntStateOf(0)
        private set

    /** 拖动中的进度比例；null = 未在拖动。 */
    var scrubFraction: Float? by mutableStateOf(null)
        private set

    fun toggle() {
        visible = !visible
        // The nonce is bumped on every toggle, including a hide, so the idle countdown that
        // observers key on starts over.
        interactionNonce++
    }

    /** 交互维持可见（暂停 / seek / 拖动），重置 auto-hide 倒计时。 */
    fun keepVisible() {
        visible = true
        interactionNonce++
    }

    fun hide() {
        visible = false
    }

    /** 拖动中的位置更新（不重置 auto-hide 倒计时）。 */
    fun updateScrub(fraction: Float) {
        // Clamping keeps the fraction within 0..1, so -0.2 becomes 0 and 1.5 becomes 1.
        scrubFraction = fraction.coerceIn(0f, 1f)
    }

    /** 开始拖动：锁定拖动位置 + 维持可见。 */
    fun startScrub(fraction: Float) {
        updateScrub(fraction)
        keepVisible()
    }

    /** 结束拖动：取出拖动终点供调用方 seek，清拖动态，重置 auto-hide。 */
    fun endScrub(): Float? {
        val committed = scrubFraction
        // The fraction is cleared before returning, so a second endScrub call returns null.
        scrubFraction = null
        keepVisible()
        return committed
    }
}
