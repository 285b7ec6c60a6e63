/*
 * Holds detail-screen state and derives whether a header-less screen shows loading, not-found or
 * load-error.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import com.calsatec.jiliu.designsystem.UiText

data class KnowledgeBaseDetailUiState(
    val header: KnowledgeBaseHeaderUi? = null,
    val snapshotSettled: Boolean = false,
    val snapshotFailed: Boolean = false,
    val snapshotOffline: Boolean = false,
    val deleting: Boolean = false,
    val toast: UiText? = null,
) {
    val showLoading: Boolean get() = header == null && !snapshotSettled && !snapshotFailed
    /**
     * A settled snapshot wins over a failed one, so at most one of these three flags is ever true.
     */
    val showNotFound: Boolean get() = header == null && snapshotSettled
    val showLoadError: Boolean get() = header == null && snapshotFailed && !snapshotSettled
}
