/*
 * Renders the detail page for one generated output from an OutputDetailUiState, picking what to
 * show by checking its flags in a fixed order. The not-found and error states replace the whole
 * page with a state view and return early. Otherwise a top bar sits above one body: a spinner, a
 * processing page, a failed page, or the image or Markdown document body. The image and document
 * bodies share padding and title styling. Each pairs a label map with its docType or imageStyle
 * value for the meta text. Both end with the cited wiki pages, and taps on them go through
 * onOpenWikiPage.
 */
package com.calsatec.jiliu.features.outputs.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.StateViewPage
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.TopBarMoreButton
import com.calsatec.jiliu.designsystem.image.FrescoImage
import com.calsatec.jiliu.designsystem.image.viewer.ImageViewerDialog
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.markdown.FigureViewerChrome
import com.calsatec.jiliu.features.markdown.SummaryBlockView
import com.calsatec.jiliu.features.markdown.SummaryMarkdownParser

/** 产出详情页：文档（Markdown）或图片。 */
@Composable
fun OutputDetailScreen(
    state: OutputDetailUiState,
    docTypeLabels: Map<String, String>,
    imageStyleLabels: Map<String, String>,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpenWikiPage: (String) -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // 详情不存在 → 内容不存在状态页
    if (state.notFound) {
        // notFound is tested before showError, so a state with both set shows the not-found page.
        // Its action is an empty lambda, while the error page below wires onRetry.
        StateViewPage(
            spec = StateViewSpecs.notFound(),
            onBack = onBack,
            onAction = {},
            modifier = modifier,
        )
        // Returning here skips the top bar and body, so the state view is the only content
        // composed.
        return
    }
    // 加载出错 → 离线时显示网络异常，否则显示加载失败
    if (state.showError) {
        // The offline flag only chooses which spec is shown. Both variants call onRetry from their
        // action.
        val spec =
            if (state.offline) StateViewSpecs.network() else StateViewSpecs.loadFailed()
        StateViewPage(spec = spec, onBack = onBack, onAction = onRetry, modifier = modifier)
        return
    }

    val colors = JiLiuTheme.colors
    // Background comes before the system-bar paddings, so the colour fills the inset areas while
    // the top bar and body stay clear of the status and navigation bars.
    Column(
        modifier =
        modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SecondaryTopBar(
            title = stringResource(R.string.output_detail_title),
            onBack = onBack,
            actions = {
                // 加载过一次后才显示更多按钮
                if (state.loadedOnce) {
                    // The more button stays hidden until loadedOnce is set, so the menu cannot
                    // open before any detail has arrived.
                    TopBarMoreButton(
                        onClick = onOpenMenu,
                        contentDescription = stringResource(R.string.output_detail_more),
                    )
                }
            },
        )
        // Branches are checked in order, so showSkeleton wins over isProcessing, which wins over
        // isFailed. Any outputType other than exactly "image", including null, falls through to
        // DocBody.
        if (state.showSkeleton) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // Centred inside a full-size Box, so the small spinner sits in the middle of the
                // area below the top bar.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = colors.primary,
                    strokeWidth = 2.dp,
                )
            }
        } else if (state.isProcessing) {
            ProcessingPage(state = state)
        } else if (state.isFailed) {
            FailedPage(state = state)
        } else if (state.outputType == "image") {
            ImageBody(state = state, imageStyleLabels = imageStyleLabels, onOpenWikiPage = onOpenWikiPage)
        } else {
            DocBody(state = state, docTypeLabels = docTypeLabels, onOpenWikiPage = onOpenWikiPage)
        }
    }
}

/** Markdown 文档正文。 */
@Composable
private fun DocBody(
    state: OutputDetailUiState,
    docTypeLabels: Map<String, String>,
    onOpenWikiPage: (String) -> Unit,
) {
    val colors = JiLiuTheme.colors
    Column(
        modifier =
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(DocPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 大标题 + 元信息
        Text(
            text = state.displayTitle(),
            color = colors.text,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 22.sp * 1.4f,
        )
        Spacer(Modifier.height(8.dp))
        // The document meta uses the docType code with docTypeLabels. ImageBody makes the same
        // call with imageStyle and imageStyleLabels.
        MetaLine(state, docTypeLabels, state.docType)
        Spacer(Modifier.height(18.dp))

        BodyOrNotice(state = state) {
            // 内容变化时才重新解析 Markdown；内容为空按空串解析
            val blocks = remember(state.contentMd) { SummaryMarkdownParser.parse(state.contentMd.orEmpty()) }
            // 图表放大弹窗的顶栏取当前文档标题 + 元数据
            val chrome = FigureViewerChrome(
                state.displayTitle(),
                metaText(state, docTypeLabels, state.docType),
            )
            // Blocks are drawn in parse order. Every block gets the same chrome, so any enlarged
            // figure shows this document's title and meta.
            blocks.forEach { b -> SummaryBlockView(block = b, onOpenWikiPage = onOpenWikiPage, figureViewer = chrome) }
            // 本文档引用的 Wiki 页面
            CitedPagesSection(
                pages = state.citedPages,
                onOpenWikiPage = onOpenWikiPage,
                modifier = Modifier.padding(top = 12.dp),
            )
        }
    }
}

/**
 * A ratio of 1 makes the image initially square when no usable ratio is given.
 */
private const val FALLBACK_ASPECT_RATIO = 1f

/** 图片按 "W:H" 比例字符串算宽高比（如 "4:3" → 4/3）；空或非法回落 1:1（方图）。 */
private fun aspectRatioOf(ratio: String?): Float {
    if (ratio.isNullOrBlank()) return FALLBACK_ASPECT_RATIO
    // Worked values: "16:9" gives 1.78, and " 3 : 2 " gives 1.5 after trimming. "4:3:1" splits
    // into three parts, "a:b" fails to parse, and "0:5" has a non-positive side, so all three fall
    // back to 1.
    val parts = ratio.split(":")
    if (parts.size != 2) return FALLBACK_ASPECT_RATIO
    val w = parts[0].trim().toFloatOrNull() ?: return FALLBACK_ASPECT_RATIO
    val h = parts[1].trim().toFloatOrNull() ?: return FALLBACK_ASPECT_RATIO
    if (w <= 0f || h <= 0f) return FALLBACK_ASPECT_RATIO
    return w / h
}

/** 图片产出——产出图片按其宽高比完整展示，点开弹层预览大图。 */
@Composable
private fun ImageBody(
    state: OutputDetailUiState,
    imageStyleLabels: Map<String, String>,
    onOpenWikiPage: (String) -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Keyed on imageUrl, so a new URL starts with the viewer closed. rememberSaveable keeps it
    // open across configuration changes for the same URL.
    val imageViewerOpen = rememberSaveable(state.imageUrl) { mutableStateOf(false) }
    Column(
        modifier =
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(DocPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = state.displayTitle(),
            color = colors.text,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 22.sp * 1.4f,
        )
        Spacer(Modifier.height(8.dp))
        MetaLine(state, imageStyleLabels, state.imageStyle)
        Spacer(Modifier.height(18.dp))
        // A null imageUrl becomes an empty string here, and the image still renders with the
        // computed initial ratio. Clipping before clickable limits taps to the rounded shape. The
        // border uses the same shape so it follows the corners, and indication = null means taps
        // show no ripple.
        FrescoImage(
            url = state.imageUrl.orEmpty(),
            contentDescription = state.title,
            modifier =
            Modifier
                .clip(ImageShape)
                .clickable(interactionSource = null, indication = null) { imageViewerOpen.value = true }
                .border(1.dp, colors.border, ImageShape),
            initialAspectRatio = aspectRatioOf(state.imageRatio),
        )
        // 本图引用的 Wiki 页面
        CitedPagesSection(
            pages = state.citedPages,
            onOpenWikiPage = onOpenWikiPage,
            modifier = Modifier.padding(top = 28.dp),
        )
    }
    // The dialog is composed outside the scrolling Column. It appears only while the flag is set
    // and the URL is non-blank, and dismissing it clears the flag.
    if (imageViewerOpen.value) {
        val url = state.imageUrl
        if (!url.isNullOrBlank()) {
            ImageViewerDialog(
                url = url,
                title = state.displayTitle(),
                meta = metaText(state, imageStyleLabels, state.imageStyle),
                onDismiss = { imageViewerOpen.value = false },
            )
        }
    }
}

/**
 * Shared by DocBody and ImageBody. The larger bottom padding leaves room below the cited pages at
 * the end of the scroll.
 */
private val DocPadding = PaddingValues(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 36.dp)
/**
 * Used for both the clip and the border of the output image so the two outlines match.
 */
private val ImageShape = RoundedCornerShape(16.dp)
