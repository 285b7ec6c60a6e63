/*
 * Wraps Material 3's pull-to-refresh container so the refresh indicator takes its colours from the
 * JiLiu theme. The caller owns isRefreshing and onRefresh, which pass straight through, so the
 * spinner stays visible until the caller sets isRefreshing back to false.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** PullToRefreshBox 封装：indicator 使用主题色。 */
@Composable
fun JiLiuPullToRefreshBox(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    state: PullToRefreshState = rememberPullToRefreshState(),
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit,
) {
    val colors = JiLiuTheme.colors
    // One state object goes to both the box and its indicator, because the box writes the drag
    // progress into it and the indicator draws from it; separate states would leave the indicator
    // still while the user pulls.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        state = state,
        contentAlignment = contentAlignment,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = state,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                // container 用 surface、indicator 自绘用 primary。
                containerColor = colors.surface,
                color = colors.primary,
            )
        },
        content = content,
    )
}
