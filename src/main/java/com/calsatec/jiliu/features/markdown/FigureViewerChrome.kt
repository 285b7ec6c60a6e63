package com.calsatec.jiliu.features.markdown

/**
 * 图片查看页上方的一行说明：标题 + meta。
 *
 * [title] / [meta] 各自 nullable。
 */
data class FigureViewerChrome(
    val title: String?,
    val meta: String?,
)
