/*
 * Models one record card; its three flags are recomputed from the raw status string and tags on
 * every read.
 */
package com.calsatec.jiliu.features.records

/**
 * UI-ready record card.
 *
 * `status` and `sourceType` stay as raw strings.
 */
data class RecordCardUi(
    val id: String,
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
    /**
     * True only when ready and untagged; any tag or other status gives false.
     */
    val needsKnowledgeBase: Boolean get() = tags.isEmpty() && status == "ready"
}
