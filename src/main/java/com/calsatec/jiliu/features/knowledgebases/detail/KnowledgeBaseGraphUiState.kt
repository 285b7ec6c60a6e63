/*
 * Holds graph nodes and edges plus load flags. Once `loaded` is true, it overrides both the
 * skeleton and the error state.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

data class KnowledgeBaseGraphUiState(
    val nodes: List<GraphNodeUi> = emptyList(),
    val edges: List<GraphEdgeUi> = emptyList(),
    val truncated: Boolean = false,
    val loading: Boolean = true,
    val loaded: Boolean = false,
    val failed: Boolean = false,
    val offline: Boolean = false,
) {
    val showSkeleton: Boolean get() = !loaded && loading
    val showError: Boolean get() = !loaded && failed
    /**
     * An empty list counts as empty only after loading.
     */
    val showEmpty: Boolean get() = loaded && nodes.isEmpty()
}
