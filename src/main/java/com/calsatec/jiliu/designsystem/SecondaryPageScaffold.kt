/*
 * Builds a full-screen secondary page: a themed background column inset from the status and
 * navigation bars, with a SecondaryTopBar on top and the caller's content below it. The content
 * scrolls vertically by default.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun SecondaryPageScaffold(
    title: String,
    onBack: (() -> Unit)?,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 18.dp),
    scrollable: Boolean = true,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    // Remembered on every composition, even when scrollable is false, so the scroll position is
    // kept across recompositions.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(JiLiuTheme.colors.background)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        SecondaryTopBar(
            title = title,
            onBack = onBack,
            actions = actions,
        )
        // When scrollable is false, the inner column fills the remaining space instead of
        // scrolling. Padding comes after the scroll modifier, so it sits inside the scrolled area
        // and moves with the content.
        Column(
            modifier = Modifier
                .then(if (scrollable) Modifier.verticalScroll(scrollState) else Modifier.fillMaxSize())
                .padding(contentPadding),
        ) {
            content()
        }
    }
}
