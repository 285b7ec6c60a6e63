/*
 * Holds one record's display fields, with a nullable title, plus a flag saying whether it is
 * selected.
 */
package com.calsatec.jiliu.features.outputs.create

data class OutputInputRecordUi(
    val id: String,
    val title: String?,
    val sourceType: String,
    val createdAt: String,
    val selected: Boolean,
)
