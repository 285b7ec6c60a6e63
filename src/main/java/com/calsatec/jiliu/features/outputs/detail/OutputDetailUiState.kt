package com.calsatec.jiliu.features.outputs.detail

import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.outputs.OutputStatus
import com.calsatec.jiliu.features.outputs.progress.OutputProgressUi

/**
 * Output detail screen state.
 *
 * `contentMd` 为 Markdown 格式文本；`imageUrl` 为图片地址。
 */
data class OutputDetailUiState(
    val outputType: String = "",
    val title: String? = null,
    val status: String = "",
    val failureCode: String? = null,
    val topic: String = "",
    val createdAt: String = "",
    val docType: String? = null,
    val imageStyle: String? = null,
    val contentMd: String? = null,
    val imageUrl: String? = null,
    val imageRatio: String? = null,
    val docTypeLabels: Map<String, String> = emptyMap(),
    val imageStyleLabels: Map<String, String> = emptyMap(),
    val loading: Boolean = true,
    val failed: Boolean = false,
    val offline: Boolean = false,
    val notFound: Boolean = false,
    val loadedOnce: Boolean = false,
    /** Processing 进度投影，可为 null。 */
    val progress: OutputProgressUi? = null,
    /** 引用页列表，默认为空列表。 */
    val citedPages: List<CitedPageUi> = emptyList(),
    /** 所属知识库 id，可为 null。 */
    val knowledgeBaseId: String? = null,
    /** 删除进行中标记。 */
    val deleting: Boolean = false,
    val toast: UiText? = null,
) {
    /**
     * Computed from the raw status string on every read, so it always agrees with status,
     * including after copy(), and never needs updating separately.
     */
    val isProcessing: Boolean get() = OutputStatus.isProcessing(status)
    /**
     * This is the output's own failed status. It is separate from the failed field, which marks a
     * failed fetch and drives showError.
     */
    val isFailed: Boolean get() = OutputStatus.isFailed(status)
    /** First-load affordance: skeleton until first fetch resolves. */
    val showSkeleton: Boolean get() = !loadedOnce && loading && !failed
    /** First-load affordance: error card until first fetch resolves. */
    val showError: Boolean get() = !loadedOnce && failed
}
