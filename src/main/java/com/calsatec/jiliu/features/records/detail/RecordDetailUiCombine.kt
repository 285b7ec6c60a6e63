/*
 * Merges the local header, the remote detail bits and the source-opening state into one
 * RecordDetailUiState. The arguments are passed by position, so their order must match the
 * constructor.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.features.records.detail.source.SourceOpenUi

internal fun RecordDetailViewModel.combineUiState(
    header: RecordHeaderUi?,
    remote: RecordDetailViewModel.RemoteBits,
    source: SourceOpenUi,
): RecordDetailUiState = RecordDetailUiState(
    header ?: remote.headerFromDetail,
    remote.mimeType,
    remote.sourceUrl,
    remote.sourceFileUrl,
    remote.summary,
    remote.summaryNeverGenerated,
    remote.summaryLoadFailed,
    remote.loading,
    remote.error,
    source.opening,
    source.download,
    source.imageViewerUrl,
    source.textReader,
    remote.deleting,
    remote.toast,
)
