/*
 * Holds the records tab's loading-state lazy-list item lambda as a fixed value, drawing a
 * four-card list skeleton.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.calsatec.jiliu.designsystem.ListSkeleton

// 知识库详情页记录 tab 的骨架占位
internal object ComposableSingletonsKnowledgeBaseRecordsTabKt {

    val loadingSkeleton: @Composable LazyItemScope.() -> Unit = {
        ListSkeleton(cardCount = 4)
    }
}
