/*
 * Loads one knowledge base's graph and exposes it as a read-only state flow for a screen to
 * observe. Construction triggers load, which marks the state as loading, starts one coroutine on
 * viewModelScope and maps the repository's three result kinds onto node and edge lists plus flags.
 * Calls made while a fetch is still running return at once.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.features.knowledgebases.detail.data.KnowledgeBaseDetailRepository
import com.calsatec.jiliu.features.knowledgebases.detail.data.KnowledgeBaseGraphResult
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class KnowledgeBaseGraphViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: KnowledgeBaseDetailRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(KnowledgeBaseGraphUiState())
    val uiState: StateFlow<KnowledgeBaseGraphUiState> = _uiState.asStateFlow()

    /**
     * checkNotNull throws IllegalStateException during construction if "kbId" is missing, so
     * navigation must always supply it.
     */
    private val knowledgeBaseId: String = checkNotNull(savedStateHandle["kbId"])

    // 防重：正在拉就不重复发请求。
    private var loadJob: Job? = null

    /**
     * This block sits below knowledgeBaseId because initializers run in order; placed above it,
     * load would read the id before it is set.
     */
    init {
        load()
    }

    /**
     * 拉知识图谱。
     * 成功 → 填入节点和边；404 → 记一行降级日志,按拉取失败处理；
     * 其它失败 → 按拉取失败处理,并记下失败结果里是否没带错误。
     *
     * 上一次还在拉时直接返回。
     */
    fun load() {
        // A finished or cancelled job is no longer active, so retries after success or failure
        // still go through.
        loadJob?.takeIf { it.isActive }?.let { return }
        // Clearing failed and offline first keeps a retry from showing the old error, while copy
        // leaves the previous nodes and edges visible until new data arrives.
        _uiState.update { it.copy(loading = true, failed = false, offline = false) }
        loadJob = viewModelScope.launch {
            when (val result = repository.fetchGraph(knowledgeBaseId)) {
                is KnowledgeBaseGraphResult.Loaded -> {
                    val graph = result.graph
                    logUnknownPageTypes(graph.nodes.map { it.pageType })
                    _uiState.update {
                        // Node ids and edge endpoints go through the same toString, so an edge
                        // with fromPageId 7 refers to the node whose id is "7".
                        it.copy(
                            nodes = graph.nodes.map { node ->
                                GraphNodeUi(node.id.toString(), node.title, node.pageType)
                            },
                            edges = graph.edges.map { edge ->
                                GraphEdgeUi(edge.fromPageId.toString(), edge.toPageId.toString())
                            },
                            truncated = graph.truncated,
                            loading = false,
                            loaded = true,
                            failed = false,
                            offline = false,
                        )
                    }
                }
                // 404 = 库已经没了 → 降级去向:图谱卡片按「拉取失败」处理,记一行降级路径。
                KnowledgeBaseGraphResult.NotFound -> {
                    JiLiuLog.w(TAG, "拉知识图谱时库已经没了 kbId=$knowledgeBaseId,降级去向:" +
                            "图谱卡片按拉取失败处理,整页转「内容不存在」交给记录列表那边")
                    // offline is left untouched here, so it keeps the false set when the load
                    // started.
                    _uiState.update { it.copy(loading = false, failed = true) }
                }
                // offline 记下失败结果里是否没带错误(网没通)。
                is KnowledgeBaseGraphResult.Failed ->
                    _uiState.update { it.copy(loading = false, failed = true, offline = result.error == null) }
            }
        }
    }

    // 图谱里出现不认识的 page_type 时,每种记一行警告(节点会画成灰色)。
    private fun logUnknownPageTypes(pageTypes: List<String>) {
        (pageTypes.toSet() - KNOWN_PAGE_TYPES).forEach { pageType ->
            JiLiuLog.w(TAG, "图谱里有没见过的 page_type=$pageType,降级去向:节点画成灰色")
        }
    }

    /**
     * The page type check compares exact strings, so "Source" would be logged as unknown.
     */
    private companion object {
        const val TAG = "KbDetail"

        // 已知的 page_type,超出部分只记日志。
        val KNOWN_PAGE_TYPES = setOf("source", "entity", "concept")
    }
}
