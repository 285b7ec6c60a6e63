/*
 * Supplies lazy-list item bodies: a skeleton placeholder while loading and the empty-outputs view.
 */
package com.calsatec.jiliu.features.outputs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calsatec.jiliu.designsystem.ListSkeleton

/** 加载态骨架 item 与空态 item;空态 item 占满整个滚动区(fillParentMaxSize)。 */
internal object ComposableSingletonsOutputsListScreenKt {
  /**
   * Kept as object vals, so each lambda is created once and shared by every caller.
   */
  val loadingItem: @Composable LazyItemScope.() -> Unit = {
    ListSkeleton()
  }

  val emptyItem: @Composable LazyItemScope.() -> Unit = {
    EmptyOutputs(Modifier.fillParentMaxSize())
  }
}
