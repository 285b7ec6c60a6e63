package com.calsatec.jiliu.designsystem

/**
 * 单个内容类型图标规格。
 *
 * [primary] 主体路径,[secondary] 类型标志,
 * 均为 24×24 viewport 的 SVG path 字符串(data 文本,非位图资源),由 [ContentIconInk] 解析。
 */
data class ContentIconSpec(
    val primary: String,
    val secondary: String,
)
