package com.calsatec.jiliu.features.deleteaccount

/** 注销原因选项 + 当前是否被选中。 */
data class DeletionReasonUi(
    val key: String,
    val label: String,
    val selected: Boolean,
)
