package com.calsatec.jiliu.features.knowledgebases.detail

import kotlin.ranges.ClosedFloatingPointRange

/**
 * Allowed range of the content offset, one closed range per axis.
 */
data class GraphOffsetRange(
    val x: ClosedFloatingPointRange<Float>,
    val y: ClosedFloatingPointRange<Float>,
) {
    /**
     * A single-point range, used when content is centered, pins the value.
     */
    fun clampX(value: Float): Float = value.coerceIn(x)

    fun clampY(value: Float): Float = value.coerceIn(y)
}
