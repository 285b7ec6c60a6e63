/*
 * Describes the output list state and derives which one placeholder, if any, to show: skeleton,
 * empty and error never overlap.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import com.calsatec.jiliu.features.outputs.OutputCardUi

data class KnowledgeBaseOutputsUiState(
    val outputs: List<OutputCardUi> = emptyList(),
    val docTypeLabels: Map<String, String> = emptyMap(),
    val imageStyleLabels: Map<String, String> = emptyMap(),
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val failed: Boolean = false,
    val offline: Boolean = false,
    val notFound: Boolean = false,
    val loadedOnce: Boolean = false,
) {
    val showSkeleton: Boolean get() = outputs.isEmpty() && loading && !failed
    /**
     * Empty needs loadedOnce, so it never shows before a fetch succeeds; with cards listed no
     * placeholder shows, even on failure.
     */
    val showEmpty: Boolean
        get() = outputs.isEmpty() && !loading && !failed && loadedOnce
    val showError: Boolean get() = outputs.isEmpty() && failed
}
