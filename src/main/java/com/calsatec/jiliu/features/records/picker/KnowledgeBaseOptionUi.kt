package com.calsatec.jiliu.features.records.picker

// 单个可选知识库行。
data class KnowledgeBaseOptionUi(
    val id: String,
    val name: String,
    val color: String,
    val selected: Boolean,
)
