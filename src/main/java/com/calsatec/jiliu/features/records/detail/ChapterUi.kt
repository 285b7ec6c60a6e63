package com.calsatec.jiliu.features.records.detail

/** 章节 UI 模型,时间以秒为单位。 */
data class ChapterUi(
    val startSeconds: Int,
    val endSeconds: Int,
    val title: String,
    val summary: String,
)
