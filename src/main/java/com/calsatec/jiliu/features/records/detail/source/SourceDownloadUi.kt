/*
 * Holds a download's progress, which may be null, and whether it failed.
 */
package com.calsatec.jiliu.features.records.detail.source

data class SourceDownloadUi(
    val progress: Float?,
    val failed: Boolean,
)
