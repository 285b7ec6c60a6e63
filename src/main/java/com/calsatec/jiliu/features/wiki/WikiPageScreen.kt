/*
 * Shows one wiki page as a detail screen driven by the view model's UI state, which is collected
 * with lifecycle awareness. Each recomposition picks exactly one body under the top bar, checking
 * in order: page gone, load error, skeleton, then content. Content parses the Markdown body into
 * blocks and renders a header followed by those blocks. Taps on page links inside a block are
 * passed out through onOpenWikiPage. The error view's action calls load on the view model to
 * retry.
 */
package com.calsatec.jiliu.features.wiki

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.knowledgebases.detail.GraphOverlayTextStyle
import com.calsatec.jiliu.features.markdown.SummaryMarkdownParser
import com.calsatec.jiliu.support.Iso8601

/** 简述字号。 */
private val BriefFontSize = 15.sp

/**
 * Wiki 页面 · 二级详情页：页面失效时标题栏标题为空。正文为标题 22 半粗、简述、类型胶囊 +
 * 更新时间、细分隔线，下接块级 Markdown。[[链接]] 点击交给 [onOpenWikiPage] 处理。
 */
@Composable
fun WikiPageScreen(
    onBack: () -> Unit,
    onOpenWikiPage: (pageId: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: WikiPageViewModel = hiltViewModel(),
) {
    val themeColors = JiLiuTheme.colors
    // Recomposes whenever the view model emits a new state, and collection pauses while the
    // lifecycle is below started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(themeColors.background)
            .statusBarsPadding(),
    ) {
        SecondaryTopBar(
            title = if (state.gone) "" else stringResource(R.string.wiki_page_title),
            onBack = onBack,
        )
        // Branch order sets priority: a gone page shows its empty state even if error or skeleton
        // flags are also set, and an error hides the skeleton.
        when {
            // 页面失效 → 空状态，动作为返回。
            state.gone -> {
                // weight(1f) gives the state view all the column height left below the top bar.
                Box(Modifier.weight(1f)) {
                    StateViewContent(spec = StateViewSpecs.wikiPageGone(), onAction = onBack)
                }
            }
            // 加载失败：断网时显示网络异常，否则显示加载失败；动作为重新加载。
            state.showError -> {
                Box(Modifier.weight(1f)) {
                    StateViewContent(
                        spec = if (state.offline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                        onAction = viewModel::load,
                    )
                }
            }
            // 加载中只显示骨架。
            state.showSkeleton -> WikiPageSkeleton()
            else -> WikiPageContent(state, onOpenWikiPage)
        }
    }
}

@Composable
private fun WikiPageContent(state: WikiPageUiState, onOpenWikiPage: (String) -> Unit) {
    // Keyed on bodyMd, so the parse reruns only when the body text changes, not when title, brief
    // or other fields change.
    val blocks = remember(state.bodyMd) { SummaryMarkdownParser.parse(state.bodyMd) }
    // Modifiers apply in order, so the navigation-bar inset and inner padding sit inside the
    // scrolled area. They scroll with the content, which keeps the last block clear of the
    // navigation bar at the end of the scroll.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            // 正文内边距：上 14、左右 24、下 40。
            .padding(start = 24.dp, top = 14.dp, end = 24.dp, bottom = 40.dp),
    ) {
        WikiPageHeader(
            title = state.title,
            brief = state.brief,
            pageType = state.pageType,
            updatedAt = state.updatedAt,
        )
        // 头部与正文块之间留 6dp。
        Spacer(Modifier.height(6.dp))
        // Each block receives the link callback so its own links can open other pages.
        blocks.forEach { WikiBlockView(it, onOpenWikiPage) }
    }
}

/** 文首头部区：标题 22 半粗、简述（有则）、类型胶囊 + 时间行、细分隔线。 */
@Composable
private fun WikiPageHeader(title: String, brief: String, pageType: String, updatedAt: String) {
    val themeColors = JiLiuTheme.colors
    // Re-formatted only when updatedAt changes; a null result hides the time text below.
    val updated = remember(updatedAt) { Iso8601.formatDate(updatedAt) }
    Column {
        // 二级页标题：22 半粗 · 字距 -0.01em。
        Text(
            text = title,
            color = themeColors.text,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = (-0.01).em,
            lineHeight = 22.sp * 1.35f,
        )
        // When the brief is empty, the Text and its 10dp top gap are both skipped, so the type row
        // follows the title directly.
        if (brief.isNotEmpty()) {
            Text(
                text = brief,
                modifier = Modifier.padding(top = 10.dp),
                color = themeColors.text2,
                fontSize = BriefFontSize,
                lineHeight = BriefFontSize * 1.8f,
            )
        }
        // 类型胶囊与更新时间同行；"source" 类型不显示胶囊。
        Row(
            modifier = Modifier.padding(top = 14.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // For example, "" or "source" shows only the time. If the time is also null, the row
            // is empty but still takes 28dp of vertical padding.
            if (pageType.isNotEmpty() && pageType != "source") WikiPageTypeChip(pageType)
            updated?.let {
                // The formatted date fills the placeholder of the wiki_page_updated_at string.
                Text(
                    text = stringResource(R.string.wiki_page_updated_at, it),
                    color = themeColors.text3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp * 1.2f,
                    style = GraphOverlayTextStyle,
                )
            }
        }
        // 标题下细分隔线。
        Box(Modifier.fillMaxWidth().height(1.dp).background(themeColors.border))
    }
}

/** 二级正文加载态骨架屏：透明度在 .45 与 1 之间呼吸，灰块宽度错落。 */
@Composable
private fun WikiPageSkeleton() {
    // With Reverse repeat, alpha rises from 0.45 to 1 in 900ms and falls back in another 900ms, a
    // full breath every 1800ms.
    val breathe by rememberInfiniteTransition(label = "Wiki 正文骨架呼吸").animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "骨架透明度",
    )
    // alpha sits on the whole column, so every bar fades together instead of animating one by one.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(breathe)
            .padding(start = 24.dp, top = 20.dp, end = 24.dp),
    ) {
        // The bar heights roughly follow the real header: 22dp for the 22sp title and 12dp for the
        // 12sp time row.
        SkeletonBar(widthFraction = 0.6f, height = 22.dp)
        Spacer(Modifier.height(14.dp))
        SkeletonBar(widthFraction = 0.35f, height = 12.dp)
        Spacer(Modifier.height(24.dp))
        // Seven body lines, each followed by a 12dp spacer, including the last. A fraction of 1f
        // spans the full width inside the 24dp side paddings.
        listOf(1f, 0.94f, 0.98f, 0.72f, 1f, 0.9f, 0.46f).forEach { fraction ->
            SkeletonBar(widthFraction = fraction, height = 14.dp)
            Spacer(Modifier.height(12.dp))
        }
    }
}

@Composable
private fun SkeletonBar(widthFraction: Float, height: Dp) {
    // clip comes before background, so the grey fill takes the 6dp rounded corners. The width
    // fraction is measured against the parent's width after its padding.
    Spacer(
        Modifier
            .fillMaxWidth(widthFraction)
            .height(height)
            .clip(RoundedCornerShape(6.dp))
            .background(JiLiuTheme.colors.hover),
    )
}
