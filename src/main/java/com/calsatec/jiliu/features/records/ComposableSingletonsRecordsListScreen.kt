package com.calsatec.jiliu.features.records

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calsatec.jiliu.designsystem.ListSkeleton

/**
 * Lazy list items for the records feed: the loading skeleton and the empty state.
 */
object ComposableSingletonsRecordsListScreen {

    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        ListSkeleton()
    }

    /**
     * The LazyItemScope receiver enables fillParentMaxSize, so the empty state fills the list's
     * viewport.
     */
    internal val emptyItem: @Composable LazyItemScope.() -> Unit = {
        EmptyFeed(Modifier.fillParentMaxSize())
    }
}
