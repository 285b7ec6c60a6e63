/*
 * Holds the outputs tab's lazy-list item lambdas as fixed values, so the loading state draws three
 * skeleton cards and the empty state shows EmptyOutputs.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.calsatec.jiliu.designsystem.ListSkeleton

// 知识库详情页产出 tab 的骨架占位和空态
internal object ComposableSingletonsKnowledgeBaseOutputsTabKt {

    val loadingSkeleton: @Composable LazyItemScope.() -> Unit = {
        ListSkeleton(cardCount = 3)
    }

    val emptyOutputs: @Composable LazyItemScope.() -> Unit = {
        EmptyOutputs()
    }
}
