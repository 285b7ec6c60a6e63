package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.pager.PagerState

internal class ScrollPagerToTab(
    private val pagerState: PagerState,
    private val tab: KnowledgeBaseDetailTab,
) {
    /**
     * Suspends until the scroll animation finishes, so it must be called from a coroutine.
     */
    suspend operator fun invoke() {
        // The tab's ordinal is used as the page index, so pager pages must follow the enum's
        // declaration order.
        pagerState.animateScrollToPage(tab.ordinal)
    }
}
