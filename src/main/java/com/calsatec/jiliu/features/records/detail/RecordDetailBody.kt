/*
 * Renders the summary area of a record detail screen from a single UI state value.
 * recordDetailBodyKind reduces that state to one kind, and RecordDetailBody picks the matching
 * private body. Each body is wrapped in BodySection, so every case sits under the same spacing and
 * divider. For content, the markdown is parsed into segments, and each segment is drawn by
 * SummaryBlockView with the wiki-link and video-seek callbacks. Each segment also receives viewer
 * chrome built from the record header. No state is held here beyond the remembered parse result.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.relativeTimeText
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.markdown.FigureViewerChrome
import com.calsatec.jiliu.features.markdown.SummaryBlockView
import com.calsatec.jiliu.features.markdown.SummaryMarkdownParser

/**
 * A 21dp radius is half of the retry button's 42dp minimum height, so at that height the ends are
 * fully rounded into a pill.
 */
private val RetryButtonShape = RoundedCornerShape(21.dp)

/**
 * 按 [RecordDetailUiState] 投影出摘要区状态。纯函数。
 *
 * 判定优先级（第一条命中胜出）：
 * 1. [RecordDetailUiState.summaryNeverGenerated] → None。
 * 2. summaryLoadFailed → LoadFailed。
 * 3. summary == null 且 loading → Loading。
 * 4. summary == null → None。
 * 5. firstTimeGenerating → Generating。
 * 6. failedWithoutContent → GenerateFailed。
 * 7. 其余 → Content。
 */
fun recordDetailBodyKind(state: RecordDetailUiState): RecordDetailBodyKind {
    // Holding summary in a local lets Kotlin smart-cast it to non-null in the branches after the
    // two null checks.
    val s = state.summary
    return when {
        state.summaryNeverGenerated -> RecordDetailBodyKind.None
        state.summaryLoadFailed -> RecordDetailBodyKind.LoadFailed
        // The loading flag only matters when no summary exists yet. A loaded summary with loading
        // still true falls through to the generation checks. A load failure wins even when loading
        // is also true.
        s == null && state.loading -> RecordDetailBodyKind.Loading
        s == null -> RecordDetailBodyKind.None
        s.firstTimeGenerating -> RecordDetailBodyKind.Generating
        s.failedWithoutContent -> RecordDetailBodyKind.GenerateFailed
        else -> RecordDetailBodyKind.Content
    }
}

/**
 * 摘要区 body（分隔线下的全部内容）：按摘要状态渲染 加载/加载失败/解析中/生成失败/未定义/正文。
 *
 * - 加载失败附重试按钮；未定义(None)/生成失败的文案直陈，不附 CTA。
 * - 正文渲染该摘要的 `contentMd`；重新生成中在标题下显示"重新解析中"提示。
 */
@Composable
fun RecordDetailBody(
    state: RecordDetailUiState,
    onRetry: () -> Unit,
    onOpenWikiPage: (pathToPage: String) -> Unit,
    // null/不传 = 时间戳不可跳转。
    onSeekVideo: ((Int) -> Unit)? = null,
) {
    // Every kind maps to exactly one body, so the when needs no else branch.
    when (recordDetailBodyKind(state)) {
        RecordDetailBodyKind.Loading -> LoadingBody()
        // LoadFailed is the only case that passes onRetry, so it is the only notice that shows the
        // retry button.
        RecordDetailBodyKind.LoadFailed ->
            NoticeBody(stringResource(R.string.record_detail_summary_failed), onRetry = onRetry)
        RecordDetailBodyKind.Generating -> ParsingBody()
        RecordDetailBodyKind.GenerateFailed ->
            // 无重试按钮。
            NoticeBody(stringResource(R.string.record_detail_summary_failed))
        RecordDetailBodyKind.None -> NoticeBody(stringResource(R.string.record_detail_summary_none))
        RecordDetailBodyKind.Content -> {
            // Content is chosen only when state.summary is non-null. The null-safe reads fall back
            // to empty markdown and no regenerating hint.
            val s = state.summary
            SummaryBody(
                contentMd = s?.contentMd.orEmpty(),
                regenerating = s?.regenerating == true,
                onOpenWikiPage = onOpenWikiPage,
                onSeekVideo = onSeekVideo,
                figureViewer = figureViewerChrome(state),
            )
        }
    }
}

@Composable
private fun LoadingBody() = BodySection {
    // Loading shows only the skeleton bars, without the spinner row that ParsingBody adds above
    // them.
    SummarySkeletonBars()
}

@Composable
private fun ParsingBody() = BodySection {
    val colors = JiLiuTheme.colors
    // 内联解析中：spinner + 文案，下方为骨架条。
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        // The 14dp spinner matches the 14sp label beside it, so the row stays visually level.
        CircularProgressIndicator(
            Modifier.size(14.dp),
            color = colors.primary,
            strokeWidth = 2.dp,
            trackColor = colors.borderStrong,
        )
        Text(
            stringResource(R.string.record_detail_parsing),
            color = colors.text2,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
    // After the spinner row comes a 20dp gap, then the same skeleton bars used while loading.
    Spacer(Modifier.height(20.dp))
    SummarySkeletonBars()
}

@Composable
private fun NoticeBody(text: String, onRetry: (() -> Unit)? = null) = BodySection {
    val colors = JiLiuTheme.colors
    // The line height is 1.6 times the font size, 14sp × 1.6 = 22.4sp, so wrapped notice text
    // keeps open spacing.
    Text(text, color = colors.text2, fontSize = 14.sp, lineHeight = 14.sp * 1.6f)
    // Without a callback only the text is shown, which is how the none and generate-failed notices
    // stay free of a call to action.
    if (onRetry != null) {
        Spacer(Modifier.height(16.dp))
        // Clipping comes before background and clickable, so the fill and the press ripple stay
        // inside the pill. The border is drawn with the same shape so its outline matches.
        Box(
            Modifier
                .defaultMinSize(minHeight = 42.dp)
                .clip(RetryButtonShape)
                .background(colors.surface)
                .border(1.dp, colors.borderStrong, RetryButtonShape)
                .clickable(onClick = onRetry)
                .padding(horizontal = 28.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                stringResource(R.string.common_retry),
                color = colors.text,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
private fun SummaryBody(
    contentMd: String,
    regenerating: Boolean,
    onOpenWikiPage: (pathToPage: String) -> Unit,
    onSeekVideo: ((Int) -> Unit)?,
    figureViewer: FigureViewerChrome,
) = BodySection {
    val colors = JiLiuTheme.colors
    Text(
        text = stringResource(R.string.record_detail_body_title),
        color = colors.text,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
    )
    // A summary being regenerated still shows its existing content, with only this small hint
    // under the title.
    if (regenerating) {
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(R.string.record_detail_regenerating),
            color = colors.text3,
            fontSize = 11.5.sp,
        )
    }
    Spacer(Modifier.height(4.dp))

    // 将 contentMd 解析为段序列（随 contentMd 变化重新解析），逐段渲染。
    val segments = remember(contentMd) { SummaryMarkdownParser.parse(contentMd) }
    // Segments render in parse order, and each receives the same callbacks and viewer chrome.
    segments.forEach {
        SummaryBlockView(
            it,
            onOpenWikiPage,
            onSeekVideo,
            figureViewer,
        )
    }
}

/** Figure viewer chrome built from the record header: title plus source/time subtitle. */
@Composable
private fun figureViewerChrome(state: RecordDetailUiState): FigureViewerChrome {
    // Without a header, the title falls back to the placeholder and meta is null. A blank title
    // such as spaces also falls back to the placeholder.
    val header = state.header
    val title = header?.title?.takeIf(String::isNotBlank)
        ?: stringResource(R.string.record_placeholder_title)
    val subtitle = header?.let {
        val source = sourceText(it.sourceType)
        // When relativeTimeText yields null, the subtitle is just the source text. Otherwise both
        // values are formatted into the record_detail_meta string.
        relativeTimeText(it.createdAt)
            ?.let { relative -> stringResource(R.string.record_detail_meta, relative, source) }
            ?: source
    }
    return FigureViewerChrome(title = title, meta = subtitle)
}

@Composable
private fun BodySection(content: @Composable () -> Unit) {
    val colors = JiLiuTheme.colors
    // 上留白 → 分隔线 → 20dp → 内容列。
    Spacer(Modifier.height(26.dp))
    // The divider is a full-width 1dp box filled with the border color, drawn between the 26dp top
    // gap and the 20dp content gap.
    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.border))
    Spacer(Modifier.height(20.dp))
    // Content from every body stacks vertically in this full-width column, directly below the
    // divider.
    Column(Modifier.fillMaxWidth(), content = { content() })
}
