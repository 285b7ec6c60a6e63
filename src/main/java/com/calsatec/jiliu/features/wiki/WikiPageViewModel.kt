package com.calsatec.jiliu.features.wiki

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.features.wiki.data.WikiPageResult
import com.calsatec.jiliu.features.wiki.data.WikiRepository
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 一篇知识 · 单页（Wiki）—— 正文页的视图模型。
 *
 * 打开时经仓库拉这页详情，把标题、正文 Markdown、类型标签、最近更新时间、简介回填给正文页；
 * 请求在 ViewModel 里发起，UI 不直接调接口。
 *
 * 页 id 取自 savedStateHandle，在 ``init`` 里拉取。
 *
 * 没读到页时区分"真没这页"与其它失败——前者翻 ``gone``，后者翻 ``failed``。
 */
@HiltViewModel
class WikiPageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: WikiRepository,
) : ViewModel() {

    /** 页 id，取 savedStateHandle["pageId"]，缺失即抛错。 */
    private val pageId: String = checkNotNull(savedStateHandle["pageId"])

    /** 当前拉取的 Job——进行中时不再重拉。 */
    private var loadJob: Job? = null

    /**
     * Declared before init so that load() finds it initialised; moving init above this line would
     * touch an uninitialised field during construction.
     */
    private val _uiState = MutableStateFlow(WikiPageUiState())
    val uiState: StateFlow<WikiPageUiState> = _uiState.asStateFlow()

    /** 首次进入即拉取一次。 */
    init {
        load()
    }

    /** 拉这一页详情；进行中早 return（避免连点重拉）。成功 → 回填内容、loaded 真；
     * 真没这页 → ``gone``；其它失败 → ``failed``。 */
    fun load() {
        // Only one fetch runs at a time. A call made while one is active is dropped, not queued.
        if (loadJob?.isActive == true) return
        // Clears the earlier failure flags before the request. gone and loaded keep their old
        // values.
        _uiState.update { it.copy(loading = true, failed = false, offline = false) }
        loadJob = viewModelScope.launch {
            when (val result = repository.fetchPage(pageId)) {
                is WikiPageResult.Loaded -> {
                    val page = result.page
                    logUnknownPageType(page.pageType)
                    // A null brief becomes empty and its edges are trimmed, e.g. "  intro\n"
                    // becomes "intro".
                    _uiState.update {
                        it.copy(
                            title = page.title,
                            bodyMd = page.bodyMd,
                            pageType = page.pageType,
                            updatedAt = page.updatedAt,
                            brief = page.brief.orEmpty().trim(),
                            loading = false,
                            loaded = true,
                            failed = false,
                            offline = false,
                        )
                    }
                }
                WikiPageResult.NotFound -> {
                    JiLiuLog.i(TAG, "Wiki 页不存在,进入节点不存在态 pageId=$pageId")
                    // Leaves loaded and any earlier content as they were.
                    _uiState.update { it.copy(loading = false, gone = true) }
                }
                is WikiPageResult.Failed -> {
                    // offline is true when no ApiError exists, e.g. the id is not a UUID or
                    // the request never went out.
                    _uiState.update {
                        it.copy(
                            loading = false,
                            failed = true,
                            offline = result.error == null,
                        )
                    }
                }
            }
        }
    }

    /** page_type 没有已知标签时打一条 debug 日志，类型标签按原文显示。 */
    private fun logUnknownPageType(pageType: String) {
        // A null label means the type is unknown. This only logs and changes no state.
        if (WikiPageTypes.labelRes(pageType) == null) {
            JiLiuLog.d(TAG, "未知 page_type=$pageType,类型标签按原文灰色显示")
        }
    }

    private companion object {
        const val TAG = "WikiPage"
    }
}
