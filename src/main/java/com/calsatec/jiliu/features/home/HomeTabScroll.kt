/*
 * Animates the pager to the tab's ordinal, so page order must follow HomeTab declaration order.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.foundation.pager.PagerState

private suspend fun homeTabScroll(pagerState: PagerState, tab: HomeTab) = pagerState.animateScrollToPage(tab.ordinal)
