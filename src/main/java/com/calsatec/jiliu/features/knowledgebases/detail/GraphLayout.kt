/*
 * Places graph nodes on a 2D plane with a force-directed layout, and separately sizes a pixel
 * canvas large enough for a fullscreen graph. layout seeds each node from its id hash, then runs a
 * fixed number of rounds. In each round, repulsion between nearby pairs, attraction along edges
 * and a pull toward the centre are summed into displacement arrays, and only then does any node
 * move. Each move is capped by a temperature that shrinks every round and is clamped to an
 * aspect-by-1 box. normalize finally rescales each axis on its own into the band [0.08, 0.92].
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.ui.geometry.Size
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Fruchterman–Reingold 力导向布局。
 *
 * 所有坐标以“长宽比归一化单位”计算：高度恒为 1、宽度为画布长宽比。
 */
object GraphLayout {

    /**
     * 为全屏图谱创建长方形画布，保持视口的长宽比，且不小于视口本身。
     *
     * [perNodeArea] 是每个节点占用的面积；画布会放大到至少能容纳 nodeCount 个节点。
     */
    fun fullscreenCanvas(
        nodeCount: Int,
        viewport: Size,
        perNodeArea: Float,
    ): Size {
        // A zero or negative dimension would make the aspect zero, infinite or negative, so such
        // viewports yield Size.Zero whatever the node count.
        if (viewport.width <= 0f || viewport.height <= 0f) return Size.Zero

        val aspect = viewport.width / viewport.height
        val minimumRequiredArea = nodeCount.coerceAtLeast(1) * perNodeArea
        // Example: viewport 400x200 (aspect 2), 50 nodes at 10000 each gives area 500000,
        // sqrt(1000000) = 1000 wide, then height max(200, 500) = 500, which keeps 2:1 and covers
        // exactly the required area.
        val width = max(viewport.width, sqrt(minimumRequiredArea * aspect))
        val height = max(viewport.height, width / aspect)
        return Size(width, height)
    }

    fun layout(
        nodeIds: List<String>,
        edges: List<Pair<String, String>>,
        canvasAspect: Float = 1f,
        iterations: Int = DEFAULT_ITERATIONS,
    ): List<GraphNodePosition> {
        if (nodeIds.isEmpty()) return emptyList()
        // A lone node goes straight to the centre of the normalized output space, the same 0.5
        // that normalize gives for a zero span.
        if (nodeIds.size == 1) return listOf(GraphNodePosition(nodeIds.first(), 0.5f, 0.5f))

        val aspect = canvasAspect
            .takeIf { it.isFinite() && it > 0f }
            ?: 1f
        // If an id appears twice, associate keeps its last index, so edges naming it attach to
        // that later node.
        val idToIndex = nodeIds.withIndex().associate { (index, id) -> id to index }
        val posX = FloatArray(nodeIds.size)
        val posY = FloatArray(nodeIds.size)

        // Deterministic seed derived from the id hash — no random component for reproducibility.
        nodeIds.forEachIndexed { index, id ->
            val stableHash = abs(id.hashCode().toLong())
            // Example: hash 7200123 gives 7200123 % 3600 = 123, so the angle is 123/3600 of a turn
            // (about 0.215 rad). 7200123 / 3600 = 2000 and 2000 % 1000 = 0, so the radius is 0.16.
            // Radii therefore fall in [0.16, 0.46).
            val angle = stableHash % ANGLE_STEPS / ANGLE_STEPS.toFloat() * TWO_PI
            val radiusFactor = stableHash / ANGLE_STEPS % RADIUS_STEPS / RADIUS_STEPS.toFloat()
            val radius = SEED_RADIUS_MIN + radiusFactor * SEED_RADIUS_SPAN
            posX[index] = aspect / 2f + cos(angle) * radius * aspect
            posY[index] = 0.5f + sin(angle) * radius
        }

        // Edges to unknown ids and self-loops are dropped. Repeated edges are kept, so each copy
        // adds its own pull.
        val indexedEdges = edges.mapNotNull { (from, to) ->
            val fromIdx = idToIndex[from] ?: return@mapNotNull null
            val toIdx = idToIndex[to] ?: return@mapNotNull null
            if (fromIdx == toIdx) null else fromIdx to toIdx
        }

        val area = aspect
        // k is the ideal spacing for an aspect-by-1 area shared by n nodes. For example, aspect 1
        // with 4 nodes gives k = 0.5, so repulsion only acts within 1.0.
        val k = sqrt(area / nodeIds.size)
        val maxForceRadius = k * REPULSION_RADIUS_FACTOR
        var temperature = START_TEMPERATURE
        val dispX = FloatArray(nodeIds.size)
        val dispY = FloatArray(nodeIds.size)

        // Zero or negative iterations run no rounds, so the hash seeds are normalized directly.
        repeat(iterations) {
            dispX.fill(0f)
            dispY.fill(0f)

            // 1. Repulsive forces — O(n²), limited to pairs closer than maxForceRadius.
            for (i in nodeIds.indices) {
                for (j in i + 1 until nodeIds.size) {
                    // Because j > i, the tie breaker here is always negative, so coincident pairs
                    // always separate along the same diagonal.
                    val distance = separationDistance(
                        dx = posX[i] - posX[j],
                        dy = posY[i] - posY[j],
                        tieBreaker = i - j,
                    )
                    if (distance.value >= maxForceRadius) continue
                    val force = (k * k) / distance.value
                    dispX[i] += distance.unitX * force
                    dispY[i] += distance.unitY * force
                    dispX[j] -= distance.unitX * force
                    dispY[j] -= distance.unitY * force
                }
            }

            // 2. Attractive forces along edges.
            for ((fi, ti) in indexedEdges) {
                val distance = separationDistance(
                    dx = posX[fi] - posX[ti],
                    dy = posY[fi] - posY[ti],
                    tieBreaker = fi - ti,
                )
                // Attraction grows with the square of distance while repulsion falls as 1/d, so
                // the two balance near spacing k.
                val force = (distance.value * distance.value) / k
                dispX[fi] -= distance.unitX * force
                dispY[fi] -= distance.unitY * force
                dispX[ti] += distance.unitX * force
                dispY[ti] += distance.unitY * force
            }

            // 3. Gentle gravity toward canvas center.
            for (i in nodeIds.indices) {
                dispX[i] += (aspect / 2f - posX[i]) * CENTER_PULL
                dispY[i] += (0.5f - posY[i]) * CENTER_PULL
            }

            // 4. Apply displacement capped by temperature, then clamp inside the drawable area.
            for (i in nodeIds.indices) {
                // The floor prevents dividing by zero. A zero displacement still moves the node by
                // 0 times the ratio, which is nothing.
                val magnitude = sqrt(dispX[i] * dispX[i] + dispY[i] * dispY[i]).coerceAtLeast(MIN_DISTANCE)
                val limited = min(magnitude, temperature)
                posX[i] = (posX[i] + dispX[i] * (limited / magnitude)).coerceIn(0f, aspect)
                posY[i] = (posY[i] + dispY[i] * (limited / magnitude)).coerceIn(0f, 1f)
            }

            // Starting at 0.15, the cap after 40 rounds is about 0.15 × 0.92^40 ≈ 0.0053, so late
            // rounds only fine-tune.
            temperature *= COOLING
        }

        return normalize(nodeIds, posX, posY)
    }

    private fun separationDistance(dx: Float, dy: Float, tieBreaker: Int): Separation {
        val rawDistance = sqrt(dx * dx + dy * dy)
        // The negated comparison keeps NaN distances on the normal path instead of the fallback.
        if (!(rawDistance < MIN_DISTANCE)) return Separation(dx / rawDistance, dy / rawDistance, rawDistance)

        // Coincident points must not create a division by zero or a NaN/∞ position.
        val fallbackX = if (tieBreaker >= 0) MIN_DISTANCE else -MIN_DISTANCE
        // The fallback distance is √2 × 1e-4, with a unit vector of (±0.707, 0.707).
        val fallbackY = MIN_DISTANCE
        val fallbackDistance = sqrt(fallbackX * fallbackX + fallbackY * fallbackY)
        return Separation(fallbackX / fallbackDistance, fallbackY / fallbackDistance, fallbackDistance)
    }

    /**
     * Each axis is stretched independently, so the output fills the unit square rather than
     * keeping the canvas aspect.
     */
    private fun normalize(nodeIds: List<String>, xs: FloatArray, ys: FloatArray): List<GraphNodePosition> {
        val minX = xs.min()
        val maxX = xs.max()
        val minY = ys.min()
        val maxY = ys.max()
        val availableWidth = maxX - minX
        val availableHeight = maxY - minY
        val normalizeRange = 1f - NORMALIZED_MARGIN * 2f

        return nodeIds.mapIndexed { index, id ->
            GraphNodePosition(
                id = id,
                x = normalizeScale(normalizeRange, xs[index], minX, availableWidth),
                y = normalizeScale(normalizeRange, ys[index], minY, availableHeight),
            )
        }
    }

    private fun normalizeScale(normalizeRange: Float, value: Float, minimum: Float, availableSpan: Float): Float =
        if (availableSpan < MIN_DISTANCE) {
            0.5f
        } else {
            // Example: xs spanning [0.2, 1.0] map 0.6 to 0.08 + 0.84 × 0.5 = 0.5.
            NORMALIZED_MARGIN + normalizeRange * ((value - minimum) / availableSpan)
        }

    /**
     * The unit vector points from the second point toward the first, because callers pass first
     * minus second as dx and dy.
     */
    private data class Separation(val unitX: Float, val unitY: Float, val value: Float)

    private const val DEFAULT_ITERATIONS = 40
    private const val START_TEMPERATURE = 0.15f
    private const val COOLING = 0.92f

    private const val CENTER_PULL = 0.12f
    private const val MIN_DISTANCE = 1e-4f
    private const val REPULSION_RADIUS_FACTOR = 2.0f
    private const val NORMALIZED_MARGIN = 0.08f

    private const val SEED_RADIUS_MIN = 0.16f
    private const val SEED_RADIUS_SPAN = 0.30f
    private const val ANGLE_STEPS = 3600L
    private const val RADIUS_STEPS = 1000L
    private const val TWO_PI = Math.PI.toFloat() * 2f
}
