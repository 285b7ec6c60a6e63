/*
 * Returns the home screen to the top of the records list on the Input tab.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollBackToInputTop(
    recordsListState: LazyListState,
    pagerState: PagerState,
) {
    // The list jumps to its top without animation before the pager animates.
    recordsListState.scrollToItem(0)
    // The enum ordinal is used as the page index, so the pager's pages must follow HomeTab's
    // declaration order.
    pagerState.animateScrollToPage(HomeTab.Input.ordinal)
}
