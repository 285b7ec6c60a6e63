/*
 * Combines the search query, the three tabs' result lists, their SearchTabState values and label
 * maps into one immutable snapshot. The tab-based helpers pick a tab's list and state, then decide
 * whether it shows the skeleton, error or empty view.
 */
package com.calsatec.jiliu.features.search

import com.calsatec.jiliu.features.home.HomeTab
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBaseCardUi
import com.calsatec.jiliu.features.outputs.OutputCardUi
import com.calsatec.jiliu.features.records.RecordCardUi

data class SearchUiState(
    val query: String = "",
    val selectedTab: HomeTab = HomeTab.Input,
    val records: List<RecordCardUi> = emptyList(),
    val knowledgeBases: List<KnowledgeBaseCardUi> = emptyList(),
    val outputs: List<OutputCardUi> = emptyList(),
    val recordsState: SearchTabState = SearchTabState(),
    val knowledgeBasesState: SearchTabState = SearchTabState(),
    val outputsState: SearchTabState = SearchTabState(),
    val docTypeLabels: Map<String, String> = emptyMap(),
    val imageStyleLabels: Map<String, String> = emptyMap(),
) {
    val hasQuery: Boolean get() = query.isNotBlank()
    /**
     * HomeTab.Input maps to the records list and state, so tab names and field names differ.
     */
    fun stateOf(tab: HomeTab) = when (tab) {
        HomeTab.Input -> recordsState
        HomeTab.KnowledgeBases -> knowledgeBasesState
        HomeTab.Outputs -> outputsState
    }
    fun itemCountOf(tab: HomeTab): Int = when (tab) {
        HomeTab.Input -> records.size
        HomeTab.KnowledgeBases -> knowledgeBases.size
        HomeTab.Outputs -> outputs.size
    }
    /**
     * The three view checks apply only while the tab has no items; once it has items, all three
     * return false.
     */
    fun showSkeleton(tab: HomeTab) = itemCountOf(tab) == 0 && stateOf(tab).loading
    fun showError(tab: HomeTab) = itemCountOf(tab) == 0 && stateOf(tab).failed
    /**
     * With zero items, loaded and loading both true gives the skeleton, not this empty view.
     */
    fun showEmpty(tab: HomeTab) =
        itemCountOf(tab) == 0 && stateOf(tab).loaded && !stateOf(tab).loading && !stateOf(tab).failed
    fun canLoadMore(tab: HomeTab) = stateOf(tab).nextCursor != null
}
