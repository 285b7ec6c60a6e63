package com.calsatec.jiliu.features.outputs.data

/** 文档类型 / 图片风格的 "机器值 -> 用户可见名" 映射 */
data class OutputOptionLabels(
    val docTypes: Map<String, String> = emptyMap(),
    val imageStyles: Map<String, String> = emptyMap(),
)
