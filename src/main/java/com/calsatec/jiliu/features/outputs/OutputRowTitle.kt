package com.calsatec.jiliu.features.outputs

import androidx.compose.ui.graphics.Color

/** 输出行标题呈现:文本 + 颜色。 */
data class OutputRowTitle(
    val text: String,
    val color: Color,
)
