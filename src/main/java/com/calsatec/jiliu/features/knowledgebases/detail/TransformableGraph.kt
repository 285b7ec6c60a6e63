/*
 * Shows a knowledge base graph inside a viewport that can be panned, pinch-zoomed, flung and
 * double-tapped, and maps taps back to graph nodes. Once layout gives the viewport a size, the
 * code derives the canvas size and the resting transform from it. A saved GraphTransform then
 * drives a graphicsLayer that scales about the top-left corner and then translates. GraphMotion
 * reads and writes that same transform for animations, while the gesture handlers write it
 * directly after clamping. GraphCanvas reports node centers back, and the tap handler passes them
 * with the live transform to GraphHitTest.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/** 全屏画布里每个节点分到的面积（dp²），节点多时画布随之放大。 */
private const val PER_NODE_AREA_DP2 = 90f * 90f

/** 平移 / 缩放后每个方向至少留在屏幕上的内容宽度。 */
private val MinVisible = 48.dp

/** 点按节点的屏幕热区半径。 */
private val TouchRadius = 24.dp

/** 逻辑坐标下的最小命中半径：彩点连外圈的一半（(14 + 3 × 2) / 2）。 */
private val MinHitRadius = 10.dp

/**
 * 可变换的图谱：把 [GraphCanvas] 画在一块画布上，再按 [GraphTransform] 缩放平移到视口里。
 *
 * - 画布：[fitOnFirstLayout] 为 true 时就是视口本身，首次布局按 [GraphTransform.fitInitial] 整图放入；
 *   否则按 [GraphLayout.fullscreenCanvas] 随节点数放大，首次布局按 1 倍居中。
 * - [enterScale] 不为 1 时，首次布局从「静止变换 × enterScale」居中出发，用 [GraphMotion] 平滑放到静止变换。
 * - [gesturesEnabled] 为 true 时支持拖动（松手惯性滑动）、双指缩放（限于 [minScale]..[maxScale]）与双击放大 / 复原；
 *   为 false 时只响应点按，不拦截外层列表的滚动。
 * - 点按经 [GraphHitTest] 找到节点后回调 [onOpenNode]（节点 id）；落在 [reservedAreas] 里的点按不命中节点。
 *
 * 标签避让用实时的缩放与平移，[reservedAreas]（视口坐标）里的区域不放标签。
 */
@Composable
internal fun TransformableGraph(
    state: KnowledgeBaseGraphUiState,
    onOpenNode: (String) -> Unit,
    minScale: Float,
    maxScale: Float,
    reservedAreas: List<GraphReservedArea>,
    modifier: Modifier = Modifier,
    fitOnFirstLayout: Boolean = false,
    gesturesEnabled: Boolean = true,
    enterScale: Float = 1f,
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val decay = rememberSplineBasedDecay<Float>()
    // The transform is saved across recreation through GraphTransform.Saver. After a rotation the
    // user's zoom and pan survive, and the effect below only clamps them.
    var transform by rememberSaveable(stateSaver = GraphTransform.Saver) { mutableStateOf(GraphTransform()) }
    // 首次布局后才有视口尺寸可算静止变换；旋转重建后沿用已保存的变换，不再重放入场。
    var placed by rememberSaveable { mutableStateOf(false) }
    // GraphCanvas fills this map through onNodeCentersChanged. It is not saved, so after
    // recreation it holds nothing until the canvas reports again.
    var nodeCenters by remember { mutableStateOf<Map<String, Offset>>(emptyMap()) }
    // read and write close over the transform state, so animations and gestures change the same
    // value. The motion object is rebuilt only when scope or decay changes.
    val motion = remember(scope, decay) {
        GraphMotion(scope, decay, read = { transform }, write = { transform = it })
    }

    BoxWithConstraints(modifier = modifier.fillMaxSize().clipToBounds()) {
        // constraints are in pixels, so the viewport and every size derived from it below are
        // pixel values.
        val viewport = Size(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat())
        val canvas = remember(viewport, fitOnFirstLayout, state.nodes.size, density) {
            if (fitOnFirstLayout) {
                viewport
            } else {
                // Converts the per-node area from dp² to px². At density 2, each node gets 180 ×
                // 180 = 32400 px².
                val perNodeArea = with(density) { PER_NODE_AREA_DP2 * 1.dp.toPx() * 1.dp.toPx() }
                GraphLayout.fullscreenCanvas(state.nodes.size, viewport, perNodeArea)
            }
        }
        // contentRect is the canvas in unscaled scene coordinates, starting at the origin.
        // Clamping and offset ranges bound the transform against it.
        val contentRect = Rect(Offset.Zero, canvas)
        val minVisiblePx = with(density) { MinVisible.toPx() }
        // initial is the resting transform. The enter animation ends at it, and a double tap
        // passes it to doubleTapTarget.
        val initial = remember(viewport, canvas, fitOnFirstLayout, minScale) {
            if (fitOnFirstLayout) {
                GraphTransform.fitInitial(viewport, canvas, minScale)
            } else {
                GraphTransform.centered(viewport, canvas, 1f)
            }
        }

        // The effect is keyed on viewport and canvas, so it runs again on a resize. The placed
        // flag chooses between the first placement and clamping the transform that was kept.
        LaunchedEffect(viewport, canvas) {
            // 视口还没有尺寸时不摆放；尺寸一到就定下首个变换。
            if (viewport.width <= 0f || viewport.height <= 0f) return@LaunchedEffect
            if (!placed) {
                placed = true
                if (enterScale != 1f) {
                    // With an initial scale of 1.5 and an enterScale of 0.8, the graph starts
                    // centered at scale 1.2 and then animates to initial.
                    transform = GraphTransform.centered(viewport, canvas, initial.scale * enterScale)
                    motion.animateTo(initial, viewport, contentRect, minVisiblePx)
                } else {
                    transform = initial
                }
            } else {
                // 视口或画布变了（例如旋转）：保留缩放，只把偏移收回允许范围。
                transform = transform.clampedTo(viewport, contentRect, minVisiblePx)
            }
        }

        val canvasWidthDp = with(density) { canvas.width.toDp() }
        val canvasHeightDp = with(density) { canvas.height.toDp() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(viewport, canvas, reservedAreas, gesturesEnabled, initial) {
                    val touchRadiusPx = TouchRadius.toPx()
                    val minHitRadiusPx = MinHitRadius.toPx()
                    // Reserved areas are checked first, in viewport coordinates with inclusive
                    // edges. A tap on an overlay therefore never opens a node beneath it.
                    val onTap: (Offset) -> Unit = { point ->
                        val reserved = reservedAreas.any {
                            point.x >= it.left && point.x <= it.right && point.y >= it.top && point.y <= it.bottom
                        }
                        if (!reserved) {
                            GraphHitTest.hit(point, transform, nodeCenters, viewport, touchRadiusPx, minHitRadiusPx)
                                ?.let(onOpenNode)
                        }
                    }
                    if (gesturesEnabled) {
                        detectTapGestures(
                            onDoubleTap = { point ->
                                val target = transform.doubleTapTarget(
                                    tapPoint = point,
                                    initial = initial,
                                    viewport = viewport,
                                    contentRect = contentRect,
                                    minScale = minScale,
                                    maxScale = maxScale,
                                    minVisible = minVisiblePx,
                                )
                                motion.animateTo(target, viewport, contentRect, minVisiblePx)
                            },
                            onTap = onTap,
                        )
                    } else {
                        // With gestures off, only taps are detected. Drags are not consumed, so an
                        // outer scrolling list still receives them.
                        detectTapGestures(onTap = onTap)
                    }
                }
                .then(
                    if (gesturesEnabled) {
                        // This second pointerInput runs alongside the tap detector. detectPanZoom
                        // gives up a gesture as soon as it sees a consumed change, which lets a
                        // double tap take over.
                        Modifier.pointerInput(viewport, canvas, minScale, maxScale) {
                            detectPanZoom(
                                onStart = motion::cancel,
                                onGesture = { centroid, pan, zoom ->
                                    transform = transform
                                        .applyGesture(centroid, pan, zoom, minScale, maxScale)
                                        .clampedTo(viewport, contentRect, minVisiblePx)
                                },
                                onEnd = { velocity ->
                                    motion.fling(velocity, transform.offsetRange(viewport, contentRect, minVisiblePx))
                                },
                            )
                        }
                    } else {
                        Modifier
                    },
                ),
        ) {
            // 画布贴左上角摆放（不随视口居中），场景点 p 落在屏幕 offset + p × scale。
            Box(
                modifier = Modifier
                    .wrapContentSize(align = Alignment.TopStart, unbounded = true)
                    .requiredSize(canvasWidthDp, canvasHeightDp)
                    .graphicsLayer {
                        // With the origin at the top-left, screen = offset + scene × scale. For
                        // scale 2 and offset (-100, 0), scene point (60, 40) lands at (20, 80).
                        transformOrigin = TransformOrigin(0f, 0f)
                        scaleX = transform.scale
                        scaleY = transform.scale
                        translationX = transform.offset.x
                        translationY = transform.offset.y
                    },
            ) {
                // pickScale and pickOffset are read during composition, so GraphCanvas recomposes
                // on every transform change. scaleProvider reads the scale only when it is called.
                GraphCanvas(
                    state = state,
                    onNodeCentersChanged = { nodeCenters = it },
                    scaleProvider = { transform.scale },
                    pickScale = transform.scale,
                    pickOffset = transform.offset,
                    reservedAreas = reservedAreas,
                )
            }
        }
    }
}

/**
 * 拖动 + 双指缩放：越过触摸阈值后才开始变换（阈值内的抖动留给点按），
 * 每帧回调 [onGesture]（质心、平移、本帧缩放比），松手时带上抬手速度回调 [onEnd]。
 */
private suspend fun PointerInputScope.detectPanZoom(
    onStart: () -> Unit,
    onGesture: (centroid: Offset, pan: Offset, zoom: Float) -> Unit,
    onEnd: (Velocity) -> Unit,
) {
    // Every gesture starts with fresh tracker, slop and sum state. The loop ends when no pointer
    // is pressed or when another detector has consumed the event.
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false)
        // 手指一按下就停掉惯性滑动或缩放动画。
        onStart()
        val tracker = VelocityTracker()
        tracker.addPosition(down.uptimeMillis, down.position)
        var pastTouchSlop = false
        // zoomSum and panSum gather movement only until the slop is crossed. After that, each
        // frame's own zoom and pan are passed on.
        var zoomSum = 1f
        var panSum = Offset.Zero
        val touchSlop = viewConfiguration.touchSlop
        while (true) {
            val event = awaitPointerEvent()
            // 别的手势已经消费了这次事件（例如双击放大）：本轮不再处理。
            if (event.changes.any { it.isConsumed }) break
            val zoom = event.calculateZoom()
            val pan = event.calculatePan()
            if (!pastTouchSlop) {
                zoomSum *= zoom
                panSum += pan
                // Turns the scale change into a distance so it can be compared with touchSlop. For
                // example, zoomSum 1.1 with a centroid size of 200 px gives 20 px.
                val zoomMotion = abs(1 - zoomSum) * event.calculateCentroidSize(useCurrent = false)
                pastTouchSlop = zoomMotion > touchSlop || panSum.getDistance() > touchSlop
            }
            if (pastTouchSlop) {
                val centroid = event.calculateCentroid(useCurrent = false)
                // Frames with neither zoom nor pan skip the callback. Position changes are
                // consumed so that parents do not scroll during the drag.
                if (zoom != 1f || pan != Offset.Zero) onGesture(centroid, pan, zoom)
                event.changes.forEach { if (it.positionChanged()) it.consume() }
            }
            // Velocity follows only the first change in the list, so a two-finger fling uses that
            // one pointer's track.
            event.changes.firstOrNull()?.let { tracker.addPosition(it.uptimeMillis, it.position) }
            // The gesture ends when all fingers lift. The consumed-event break above also reaches
            // onEnd if the slop had been crossed.
            if (event.changes.none { it.pressed }) break
        }
        // 只有真的拖过才惯性滑动；单纯点按不滑。
        if (pastTouchSlop) onEnd(tracker.calculateVelocity())
    }
}
