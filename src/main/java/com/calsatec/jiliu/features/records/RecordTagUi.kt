package com.calsatec.jiliu.features.records

/** 列表卡片的标签。 */
data class RecordTagUi(
    val id: String,
    val name: String,
    val color: String,
)
