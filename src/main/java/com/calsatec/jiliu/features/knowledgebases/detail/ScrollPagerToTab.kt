/*
 * Animates the pager to the tab's ordinal, for example Chat to page 1, and suspends while it
 * scrolls.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToTabPage(
    pagerState: PagerState,
    tab: KnowledgeBaseDetailTab,
) {
    pagerState.animateScrollToPage(tab.ordinal)
}
