/*
 * Combines opening, download, image viewer and text reader state, each defaulting to false or
 * null.
 */
package com.calsatec.jiliu.features.records.detail.source

data class SourceOpenUi(
    val opening: Boolean = false,
    val download: SourceDownloadUi? = null,
    val imageViewerUrl: String? = null,
    val textReader: TextReaderUi? = null,
)
