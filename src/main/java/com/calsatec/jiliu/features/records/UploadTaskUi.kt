package com.calsatec.jiliu.features.records

/** Immutable UI state for one active or failed upload task. */
data class UploadTaskUi(
    val id: String,
    val fileName: String,
    val sizeText: String?,
    val badgeText: String,
    val badgeKind: UploadBadgeKind,
    val progress: Float?,
    val failed: Boolean,
)
