/*
 * Folds one output.progress frame into the outputId→progress map, and is run by the tracker inside
 * MutableStateFlow.update. The frame's attempt and round are compared with the stored entry for
 * that outputId. Older frames return the same map unchanged. Otherwise a new map is built with the
 * entry replaced, and the input map is left as it is.
 */
@file:JvmName("OutputProgressTrackerKt")

package com.calsatec.jiliu.features.outputs.progress

import com.calsatec.jiliu.features.outputs.OutputProgressPayload
import com.calsatec.jiliu.support.log.JiLiuLog

/** SSE 帧归约里复用的日志标签(与 [OutputProgressTracker] 的 TAG 同值,过滤时一起看)。 */
private const val FRAME_TAG = "OutputProgress"

/**
 * 把一条 `output.progress` 帧归约进当前快照,产出新快照。**纯函数**(便于单测):
 *  - 顺序守卫:`(attempt, round)` 词典序小于当前 → 乱序到早帧,返回原快照;
 *  - attempt 变大 → 进度重来,直接覆盖;
 *    同 attempt 则 round 不倒退时覆盖;
 *  - text 用后端给的原样;
 *  - 返回新 map(不改入参)。
 *
 * 合并/丢帧/覆盖三种分支**区分**打日志,便于排查"进度为什么不动"。
 */
fun applyFrame(
    current: Map<String, OutputProgressUi>,
    payload: OutputProgressPayload,
): Map<String, OutputProgressUi> {
    val key = payload.outputId
    val cur = current[key]
    // If there is no stored entry for this outputId, every frame is accepted.
    if (cur != null) {
        // An older attempt is dropped whatever its round; e.g. stored (2,5) and frame (1,9) keep
        // the old map.
        if (payload.attempt < cur.attempt) {
            JiLiuLog.d(
                FRAME_TAG,
                "迟到帧 attempt=${payload.attempt} < 当前${cur.attempt},丢弃 outputId=$key",
            )
            return current
        }
        // A newer attempt overwrites even with a lower round, e.g. (2,5)→(3,1). In the same
        // attempt, an equal or higher round also overwrites.
        if (payload.attempt > cur.attempt) {
            JiLiuLog.d(FRAME_TAG, "attempt 变大(${cur.attempt}→${payload.attempt}),进度重来 outputId=$key")
        } else if (payload.round < cur.round) {
            JiLiuLog.d(FRAME_TAG, "round 倒退(${payload.round} < ${cur.round}),丢弃这帧 outputId=$key")
            return current
        }
    }
    // 走到这 = 真合并/覆盖了进度。顺手看后端给的 `text`,空就留个信号:
    // 界面最后会落到通用句(stringResource),fallback 不"捏"措辞,但要能被看见。
    JiLiuLog.d(
        FRAME_TAG,
        "收到 output.progress attempt=${payload.attempt} round=${payload.round} step=${payload.step} outputId=$key",
    )
    if (payload.text.isBlank()) {
        JiLiuLog.d(FRAME_TAG, "output.progress 没带 text,界面将显示通用句 step=${payload.step} outputId=$key")
    }
    val next = OutputProgressUi(
        attempt = payload.attempt,
        round = payload.round,
        text = payload.text,
    )
    return current + (key to next)
}
