package com.calsatec.jiliu.features.outputs.progress

/**
 * 单条 outputId 的输出进度 UI 状态(来自 `output.progress` SSE 帧)。
 *
 * 三段:
 *  - [attempt] —— 生成这条成片的第几次尝试。attempt 变大时进度条"重来"(见 [applyFrame])。
 *  - [round]  —— 循环轮次(顺序过滤锚点)。
 *  - [text]   —— **后端直接给的进度句**,原样用;为空时界面显示通用句。
 */
data class OutputProgressUi(
    val attempt: Int,
    val round: Int,
    val text: String,
)
