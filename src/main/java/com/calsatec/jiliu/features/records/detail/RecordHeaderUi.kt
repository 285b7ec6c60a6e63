/*
 * Holds a record detail header's display fields; the two flags compare status exactly and
 * case-sensitively, so any other value leaves both false.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.features.records.RecordTagUi

data class RecordHeaderUi(
    val title: String?,
    val summary: String?,
    val sourceType: String,
    val status: String,
    val failureCode: String?,
    val tags: List<RecordTagUi>,
    val createdAt: String,
) {
    val isProcessing: Boolean get() = status == "processing"
    val isFailed: Boolean get() = status == "failed"
}
