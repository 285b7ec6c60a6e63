@file:JvmName("VideoControlsStateKt")

package com.calsatec.jiliu.features.records.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * 在组合中记住一个 [VideoControlsState]。
 */
@Composable
fun rememberVideoControlsState(): VideoControlsState = remember { VideoControlsState() }

/** 控制条自动收起的闲置间隔（毫秒）。 */
const val CONTROLS_AUTO_HIDE_MILLIS = 3_000L

/**
 * 控制条的 auto-hide 谓词。
 * 仅「可见 + 播放中 + 未拖动」时自隐：暂停 / 拖动中常驻。
 */
fun shouldAutoHide(visible: Boolean, playing: Boolean, scrubbing: Boolean): Boolean =
    visible && playing && !scrubbing
