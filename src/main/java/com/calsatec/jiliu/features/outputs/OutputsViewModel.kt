package com.calsatec.jiliu.features.outputs

import com.calsatec.jiliu.features.outputs.progress.OutputProgressUi

/**
 * 按卡片 id 把 [progress] 合入每行的 `progress`；**仅对 `isProcessing` 行写入**，其余行恒为 `null`。
 *
 * `progress` 未变化的行原样保留，`copy` 仅在 `progress` 实际变化时执行。
 */
fun List<OutputCardUi>.withProgress(
    progress: Map<String, OutputProgressUi>,
): List<OutputCardUi> = map { card ->
    val next = if (card.isProcessing) progress[card.id] else null
    // Unchanged rows keep the same instance; a row no longer processing gets stale progress
    // cleared to null.
    if (next == card.progress) card else card.copy(progress = next)
}
