/*
 * Renders a knowledge-base graph as Compose UI, along with a type legend, a centred notice with an
 * optional retry button, a pulsing skeleton placeholder and a modifier that reports overlay
 * bounds. GraphCanvas first gets normalised positions from GraphLayout and measures every title.
 * It turns the positions into clamped pixel centres, reports them through onNodeCentersChanged,
 * builds dot and label boxes, and asks GraphLabels.pickVisible which labels to show and on which
 * side. Edges are drawn on a Canvas as quadratic arcs, and GraphNodes then places the
 * dot-and-label items on top. Each derived value is remembered and keyed on its inputs, so a
 * change to pickScale or pickOffset only reruns label picking.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import android.os.SystemClock
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.wiki.WikiPageTypes
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

private const val TAG = "KbGraph"

/** 贝塞尔边的弯曲系数（相对节点距离）。 */
private const val CURVE_BOW = 0.14f

// 知识图谱总览层共用的文字样式：关闭 includeFontPadding，行盒内文字居中且不裁剪上下空间。
val GraphOverlayTextStyle = TextStyle(
    platformStyle = PlatformTextStyle(includeFontPadding = false),
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None,
    ),
)

/** 图谱总览层行盒高度 = 字号 × 此系数。 */
const val GRAPH_OVERLAY_LINE_HEIGHT_RATIO = 1.2f

/** 初始化骨架的几颗淡色点位置（比例，乘以 [SKELETON_SPAN]）。 */
private val SKELETON_DOTS = listOf(
    0.18f to 0.24f,
    0.52f to 0.12f,
    0.34f to 0.56f,
    0.72f to 0.44f,
    0.58f to 0.78f,
)

/** 骨架占位点位置换算用的参考边长（dp）。 */
private const val SKELETON_SPAN = 170

/** 单个节点彩点的尺寸（节点与骨架共用）。 */
private val NodeDotSize = 14.dp
/**
 * Width of the surface-coloured ring around each dot, counted on both sides. The full footprint is
 * NodeDotSize + 2 × ring = 20dp, which GraphCanvas uses as dotSizePx and GraphNodeItem uses as the
 * outer box size.
 */
private val NodeRingWidth = 3.dp
/**
 * Floor on the zoom before it is inverted in NodeLabel. It keeps 1/scale finite; at the floor a
 * label would be drawn at 100×.
 */
private const val MIN_LABEL_SCALE = 0.01f

/** 节点标题最大宽度，超出省略。 */
private val NodeMaxWidth = 120.dp
/**
 * Gap between the dot ring and its label. It is used both in the pixel box math and in the Spacer
 * of GraphNodeItem, so the two must stay equal.
 */
private val NodeLabelGap = 4.dp
/**
 * Converted to pixels and passed to GraphLabels.pickVisible as its padding argument.
 */
private val NodeLabelPadding = 2.dp

/**
 * The same style is used to measure titles in GraphCanvas and to draw them in NodeLabel, so
 * measured sizes match what is drawn.
 */
private val NodeLabelStyle = TextStyle(
    fontSize = 11.sp,
    lineHeight = 15.sp,
)

/**
 * Shared by clip and border so the outline follows the clipped shape.
 */
private val RetryShape = RoundedCornerShape(19.dp)

/**
 * 图谱主体画布。
 *
 * 节点与标题是 Compose 组件；标题按当前缩放反向缩放，屏幕上的大小保持稳定。
 */
@Composable
fun GraphCanvas(
    state: KnowledgeBaseGraphUiState,
    onNodeCentersChanged: (Map<String, Offset>) -> Unit,
    scaleProvider: () -> Float = { 1f },
    // 标签避让参数：默认即不缩放、不平移、无保留区。
    pickScale: Float = 1f,
    pickOffset: Offset = Offset.Zero,
    reservedAreas: List<GraphReservedArea> = emptyList(),
) {
    val colors = JiLiuTheme.colors
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        // Full dot footprint in pixels, ring included; at density 2.0 this is 20dp → 40px.
        val dotSizePx = with(density) { (NodeDotSize + NodeRingWidth * 2).toPx() }
        val labelGapPx = with(density) { NodeLabelGap.toPx() }
        val labelPadPx = with(density) { NodeLabelPadding.toPx() }
        // 节点的归一化坐标由 [GraphLayout.layout] 计算，按 id 建表；这里之后只做归一化→像素 + 防越界。
        val positions = remember(state.nodes, state.edges, widthPx, heightPx) {
            // Start time for the layout duration that is logged below.
            val t0 = SystemClock.elapsedRealtime()
            // canvasAspect falls back to 1 while the height is still 0, which avoids a division by
            // zero; for example, a 400×200 canvas gives 2.0. associateBy keeps the last position
            // when ids repeat.
            GraphLayout.layout(
                nodeIds = state.nodes.map { it.id },
                edges = state.edges.map { it.fromId to it.toId },
                canvasAspect = if (heightPx > 0f) widthPx / heightPx else 1f,
            ).associateBy { it.id }.also {
                JiLiuLog.d(
                    TAG,
                    "图谱布局算完:节点 ${state.nodes.size}、边 ${state.edges.size}、画布 " +
                        "${widthPx.toInt()}×${heightPx.toInt()}、耗时 ${SystemClock.elapsedRealtime() - t0}ms",
                )
            }
        }
        // 逐节点标题像素尺寸（单行测量，宽度封顶 [NodeMaxWidth]）——节点中心防越界与标签避让共用。
        val labelSizes = remember(state.nodes, textMeasurer, density) {
            // Each title is measured at its full width and then capped at NodeMaxWidth, the same
            // cap NodeLabel and the node MeasurePolicy apply, so box width matches the ellipsised
            // text.
            val maxWidthPx = with(density) { NodeMaxWidth.toPx() }
            state.nodes.associate { node ->
                val measured = textMeasurer.measure(node.title, NodeLabelStyle).size
                node.id to LabelSize(min(measured.width.toFloat(), maxWidthPx), measured.height.toFloat())
            }
        }
        // Pixel centres are recomputed only when layout, label sizes or canvas size change.
        val nodeCenters = remember(positions, labelSizes, widthPx, heightPx) {
            nodeCenters(state.nodes, positions, labelSizes, widthPx, heightPx, dotSizePx, labelGapPx)
        }
        // Centres are reported only once the canvas has a real size, so callers never receive
        // centres clamped into a 0×0 area.
        LaunchedEffect(nodeCenters, widthPx, heightPx) {
            if (widthPx > 0f && heightPx > 0f) {
                onNodeCentersChanged(nodeCenters)
            }
        }
        // 标签候选盒（与手势偏移无关，输入变了才重算）。
        val labelBoxes = remember(state.nodes, state.edges, nodeCenters, labelSizes, dotSizePx, labelGapPx) {
            // Candidate label boxes, all placed below their dot; pickVisible decides the final
            // side.
            labelBoxes(state.nodes, state.edges, nodeCenters, labelSizes, dotSizePx, labelGapPx)
        }
        // Dot bounding boxes that pickVisible uses as obstacles for labels.
        val nodeDots = remember(nodeCenters, dotSizePx) { nodeDots(nodeCenters, dotSizePx) }
        // This is the only step keyed on pickScale, pickOffset and reservedAreas. The resulting
        // map holds an Above or Below slot per id, and nodes missing from it are drawn without a
        // title.
        val labelSlots = remember(labelBoxes, nodeDots, labelPadPx, pickScale, pickOffset, reservedAreas) {
            GraphLabels.pickVisible(labelBoxes, nodeDots, labelPadPx, pickScale, pickOffset.x, pickOffset.y, reservedAreas)
        }
        Canvas(modifier = Modifier.fillMaxSize()) {
            // 边画成二次贝塞尔弧：控制点为两端中点沿 from→to 的垂线方向偏移 CURVE_BOW × 距离。
            val strokeWidth = 0.6.dp.toPx()
            val edgeStroke = Stroke(width = strokeWidth)
            state.edges.forEach { edge ->
                val from = nodeCenters[edge.fromId] ?: return@forEach
                val to = nodeCenters[edge.toId] ?: return@forEach
                val mx = (from.x + to.x) / 2f
                val my = (from.y + to.y) / 2f
                // The control point is the midpoint shifted along the perpendicular (dy, −dx) ×
                // CURVE_BOW. For example, from (0,0) to (100,0) the midpoint is (50,0) and the
                // control point is (50,−14), so the arc peaks 7px above the line; reversing the
                // direction bows it the other way.
                val cx = mx + (to.y - from.y) * CURVE_BOW
                val cy = my - (to.x - from.x) * CURVE_BOW
                drawPath(
                    Path().apply {
                        moveTo(from.x, from.y)
                        quadraticTo(cx, cy, to.x, to.y)
                    },
                    colors.borderStrong,
                    style = edgeStroke,
                )
            }
            // 节点彩点不在此画，由 GraphNodes 按节点中心布局绘制。
        }
        // Composed after the Canvas so nodes and labels sit above the edges.
        GraphNodes(state.nodes, nodeCenters, labelSlots, scaleProvider)
    }
}

/** 图例（类型色标）。间距、字号与内边距可由调用方传入。 */
@Composable
fun GraphLegend(
    modifier: Modifier = Modifier,
    spacing: Dp = 5.dp,
    fontSize: TextUnit = 10.5.sp,
    chipPadding: Dp = 8.dp,
) {
    // Legend colours come from WikiPageTypes.color, the same function that colours node dots, so
    // chips match the dots.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Each chip is keyed by a fixed pageType string passed to WikiPageTypes.color.
        LegendChip(R.string.kb_detail_graph_legend_source, WikiPageTypes.color("source"), fontSize, chipPadding)
        LegendChip(R.string.kb_detail_graph_legend_entity, WikiPageTypes.color("entity"), fontSize, chipPadding)
        LegendChip(R.string.kb_detail_graph_legend_concept, WikiPageTypes.color("concept"), fontSize, chipPadding)
    }
}

@Composable
private fun LegendChip(labelRes: Int, color: Color, fontSize: TextUnit, chipPadding: Dp) {
    // Line height is fontSize × 1.2; for example, 10.5sp gives 12.6sp. With font padding off and
    // centred trim, the chip hugs the text.
    Text(
        text = stringResource(labelRes),
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(color)
            .padding(horizontal = chipPadding, vertical = 3.dp),
        color = Color.White,
        fontSize = fontSize,
        fontWeight = FontWeight.SemiBold,
        // 紧凑胶囊：行高按字号比例固定。
        lineHeight = fontSize * GRAPH_OVERLAY_LINE_HEIGHT_RATIO,
        style = GraphOverlayTextStyle,
    )
}

/** 每个节点彩点的包围盒：中心 ± 半边长（与标题宽度无关）。 */
private fun nodeDots(
    nodeCenters: Map<String, Offset>,
    dotSizePx: Float,
): List<GraphNodeDot> {
    // The box depends only on the dot; for example, centre (100,100) with a 40px dot gives 80..120
    // on both axes.
    val half = dotSizePx / 2f
    return nodeCenters.map { (id, center) ->
        GraphNodeDot(
            id = id,
            left = center.x - half,
            top = center.y - half,
            right = center.x + half,
            bottom = center.y + half,
        )
    }
}

/** 每个节点标签的包围盒：水平居中于节点、贴在彩点下方（真实像素宽度）。 */
private fun labelBoxes(
    nodes: List<GraphNodeUi>,
    edges: List<GraphEdgeUi>,
    nodeCenters: Map<String, Offset>,
    labelSizes: Map<String, LabelSize>,
    dotSizePx: Float,
    labelGapPx: Float,
): List<GraphLabelBox> {
    // 先算每个节点的连边数（度）。
    val degree = HashMap<String, Int>()
    // Each edge adds 1 to both ends, so a self-loop adds 2 to one node and duplicate edges count
    // again.
    edges.forEach { edge ->
        degree[edge.fromId] = (degree[edge.fromId] ?: 0) + 1
        degree[edge.toId] = (degree[edge.toId] ?: 0) + 1
    }
    // Nodes without a centre or a measured size get no box and so can never receive a label.
    return nodes.mapNotNull { node ->
        val center = nodeCenters[node.id] ?: return@mapNotNull null
        val size = labelSizes[node.id] ?: return@mapNotNull null
        val left = center.x - size.width / 2f
        // The box starts just below the ring. For example, centre y 100, dot 40 and gap 8 give top
        // 128, and the box is label-height tall and centred on x.
        val top = center.y + dotSizePx / 2f + labelGapPx
        GraphLabelBox(
            id = node.id,
            degree = degree[node.id] ?: 0,
            left = left,
            top = top,
            right = center.x + size.width / 2f,
            bottom = top + size.height,
        )
    }
}

/** 归一化 → 像素；按彩点与下方标签所占范围防越界（宽取 max(彩点边长, 标签宽)，下方留半个彩点 + 间距 + 标签高）。 */
private fun nodeCenters(
    nodes: List<GraphNodeUi>,
    positions: Map<String, GraphNodePosition>,
    labelSizes: Map<String, LabelSize>,
    widthPx: Float,
    heightPx: Float,
    dotSizePx: Float,
    labelGapPx: Float,
): Map<String, Offset> {
    // Nodes missing from positions are dropped, so the result can be smaller than nodes.
    return nodes.mapNotNull { node ->
        val pos = positions[node.id] ?: return@mapNotNull null
        val labelW = labelSizes[node.id]?.width
        val labelH = labelSizes[node.id]?.height ?: 0f
        // Horizontal clamp width is the wider of dot and label. For example, on a 400px canvas
        // with a 100px label, pos.x 0.02 → 8px is pushed to 50px.
        val rectW = max(dotSizePx, labelW ?: dotSizePx)
        // Vertical extent below the centre: half the dot, plus the gap, plus the label height.
        val rectH = dotSizePx / 2f + labelGapPx + labelH
        val halfW = rectW / 2f
        // Upward only half the dot is reserved. For example, with height 300, dot 40, gap 8 and
        // label 30, rectH is 58 and y is clamped to 20..242.
        val halfH = dotSizePx / 2f
        val safe = Offset(
            // coerceInSafely 而非 coerceIn：标签宽 > 画布宽时 min > max，coerceIn 会抛
            // IllegalArgumentException；此时降级到居中。
            x = (pos.x * widthPx).coerceInSafely(halfW, widthPx - halfW),
            y = (pos.y * heightPx).coerceInSafely(halfH, heightPx - rectH),
        )
        node.id to safe
    }.toMap()
}

/** 越界安全的 coerceIn：lo > hi 时降级到居中，绝不抛异常。 */
private fun Float.coerceInSafely(lo: Float, hi: Float): Float =
    if (lo > hi) (lo + hi) / 2f else coerceIn(lo, hi)

/**
 * 节点层：固定大小的彩点 + 被标签避让选中的标题，按节点中心逐个绝对定位。
 * 有标签的节点 zIndex 更高，压在无标签节点之上。
 */
@Composable
private fun GraphNodes(
    nodes: List<GraphNodeUi>,
    nodeCenters: Map<String, Offset>,
    labelSlots: Map<String, GraphLabelSlot>,
    scaleProvider: () -> Float,
) {
    // 用 layout 逐节点按中心绝对定位。
    val nodesLayout = remember(nodes, nodeCenters, labelSlots) {
        // The policy closes over nodes, centres and slots, so it is rebuilt whenever any of them
        // changes.
        MeasurePolicy { measurables, constraints ->
            val pointConstraints = Constraints(maxWidth = NodeMaxWidth.roundToPx())
            val placeables = measurables.map { it.measure(pointConstraints) }
            // Rounded footprint; halfDotPx uses integer division, so 41px gives 20.
            val dotTotalPx = (NodeDotSize + NodeRingWidth * 2).roundToPx()
            val halfDotPx = dotTotalPx / 2
            // The layer fills the parent so it overlays the Canvas exactly.
            layout(constraints.maxWidth, constraints.maxHeight) {
                placeables.forEachIndexed { index, placeable ->
                    val node = nodes[index]
                    // Nodes without a centre are still measured but never placed.
                    val center = nodeCenters[node.id] ?: return@forEachIndexed
                    val slot = labelSlots[node.id]
                    // 标签在上方时整体上移，使彩点中心仍落在节点中心；无标签/下方不动。
                    val yOffset = if (slot == GraphLabelSlot.Above) placeable.height - dotTotalPx else 0
                    // The column centres its children horizontally, so centring the placeable on x
                    // keeps the dot on the node centre even when the label is wider.
                    placeable.place(
                        x = center.x.roundToInt() - placeable.width / 2,
                        y = center.y.roundToInt() - halfDotPx - yOffset,
                        zIndex = if (slot == null) 0f else 1f,
                    )
                }
            }
        }
    }
    // Custom Layout that places the node items with the policy above and fills the available
    // space.
    Layout(
        content = {
            nodes.forEach { node ->
                GraphNodeItem(node, labelSlots[node.id], scaleProvider)
            }
        },
        modifier = Modifier.fillMaxSize(),
        measurePolicy = nodesLayout,
    )
}

@Composable
private fun GraphNodeItem(node: GraphNodeUi, slot: GraphLabelSlot?, scaleProvider: () -> Float) {
    val colors = JiLiuTheme.colors
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        if (slot == GraphLabelSlot.Above) {
            NodeLabel(title = node.title, slot = slot, scaleProvider = scaleProvider)
            Spacer(modifier = Modifier.height(NodeLabelGap))
        }
        // The outer surface-coloured disc covers the ends of edges meeting at the centre and
        // frames the inner coloured dot.
        Box(
            modifier = Modifier
                .size(NodeDotSize + NodeRingWidth * 2)
                .clip(CircleShape)
                .background(colors.surface),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(NodeDotSize)
                    .clip(CircleShape)
                    .background(WikiPageTypes.color(node.pageType)),
            )
        }
        if (slot == GraphLabelSlot.Below) {
            Spacer(modifier = Modifier.height(NodeLabelGap))
            NodeLabel(title = node.title, slot = slot, scaleProvider = scaleProvider)
        }
    }
}

/**
 * 节点标题：按当前缩放反向缩放，缩放中标题保持屏幕大小；缩放锚点贴在彩点一侧。
 */
@Composable
private fun NodeLabel(
    title: String,
    slot: GraphLabelSlot,
    scaleProvider: () -> Float,
) {
    val colors = JiLiuTheme.colors
    Text(
        text = title,
        modifier = Modifier
            .widthIn(max = NodeMaxWidth)
            .graphicsLayer {
                // Because scaleProvider is read inside the graphicsLayer block, it is evaluated at
                // layer time rather than during composition. For example, a zoom of 2 draws the
                // label at 0.5×.
                val invertScale = 1f / scaleProvider().coerceAtLeast(MIN_LABEL_SCALE)
                scaleX = invertScale
                scaleY = invertScale
                // The pivot sits on the edge that touches the dot (bottom for Above, top for
                // Below), so the label stays attached to the dot while it resizes.
                transformOrigin = TransformOrigin(
                    pivotFractionX = 0.5f,
                    pivotFractionY = if (slot == GraphLabelSlot.Above) 1f else 0f,
                )
            },
        color = colors.text,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = NodeLabelStyle,
    )
}

/** 图谱的居中提示（传入 onRetry 时带重试按钮）。 */
@Composable
fun GraphNotice(text: String, onRetry: (() -> Unit)?) {
    val colors = JiLiuTheme.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A line height of 13sp × 1.7 gives 22.1sp, for readable multi-line notices.
        Text(
            text = text,
            color = colors.text3,
            fontSize = 13.sp,
            lineHeight = 13.sp * 1.7f,
            textAlign = TextAlign.Center,
        )
        // The retry button appears only when a callback is given; otherwise the notice is text
        // only.
        if (onRetry != null) {
            Spacer(modifier = Modifier.height(14.dp))
            // Clip comes before clickable so the click ripple follows the rounded shape, and
            // padding comes after so the whole padded area is clickable; the height is at least
            // 38dp.
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 38.dp)
                    .clip(RetryShape)
                    .background(colors.surface)
                    .border(1.dp, colors.borderStrong, RetryShape)
                    .clickable(onClick = onRetry)
                    .padding(horizontal = 24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.common_retry),
                    color = colors.text,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/** 初始化骨架：固定位置的淡色点整体呼吸闪烁，颜色取主题的 hover 色。 */
@Composable
fun GraphSkeleton() {
    val colors = JiLiuTheme.colors
    // An infinite transition drives the skeleton for as long as it stays composed.
    val infinite = rememberInfiniteTransition(label = "图谱骨架呼吸")
    // Alpha goes 0.45 → 1 in 900ms, then reverses, so one full breath takes 1.8s.
    val alpha by infinite.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "骨架透明度",
    )
    // Alpha is applied to the container, so all dots fade together rather than one by one.
    Box(modifier = Modifier.fillMaxSize().alpha(alpha)) {
        // Each dot is offset by padding inside a full-size box. For example, (0.18, 0.24) × 170
        // gives start 30.6dp and top 40.8dp, fixed in dp whatever the canvas size.
        SKELETON_DOTS.forEach { (xFrac, yFrac) ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = (xFrac * SKELETON_SPAN).dp,
                        top = (yFrac * SKELETON_SPAN).dp,
                    ),
            ) {
                Box(
                    modifier = Modifier
                        .size(NodeDotSize)
                        .clip(CircleShape)
                        .background(colors.hover),
                )
            }
        }
    }
}

/** 把当前元素相对 [area] 的包围盒上报为图谱保留区；area 为空或任一方未附着时不上报。 */
fun Modifier.graphOverlayBounds(
    area: LayoutCoordinates?,
    onMeasured: (GraphReservedArea) -> Unit,
): Modifier = onGloballyPositioned { coordinates ->
    if (area == null) return@onGloballyPositioned
    // Both coordinates must be attached before area is asked for a bounding box; otherwise nothing
    // is reported for this pass.
    if (area.isAttached && coordinates.isAttached) {
        // clipBounds = false gives the element's full box in area's local space, even where a
        // parent clips it.
        val rect = area.localBoundingBoxOf(coordinates, clipBounds = false)
        // The rectangle is passed on as-is, and the caller decides how to store or merge it into
        // reservedAreas.
        onMeasured(GraphReservedArea(rect.left, rect.top, rect.right, rect.bottom))
    }
}
