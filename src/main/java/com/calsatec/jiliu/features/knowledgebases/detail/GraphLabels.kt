package com.calsatec.jiliu.features.knowledgebases.detail

/**
 * Pure-geometry decluttering of node labels on the knowledge graph. [pickVisible] admits labels in
 * priority order (degree descending, then top, then id), skipping any slot whose screen rectangle would
 * overlap an already accepted label, another node's dot or a reserved area. Each label tries its
 * below-slot first, then an above-slot when the above rectangle's top is not above the screen (top >= 0).
 */
internal object GraphLabels {

    fun pickVisible(
        boxes: List<GraphLabelBox>,
        dots: List<GraphNodeDot> = emptyList(),
        padding: Float = 0f,
        scale: Float = 1f,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
        reserved: List<GraphReservedArea> = emptyList()
    ): Map<String, GraphLabelSlot> {
        if (boxes.isEmpty()) return emptyMap()

        // Each label finds its own dot by a shared id; with duplicate dot ids the last one wins.
        val dotsById = dots.associateBy { it.id }

        val screenDots = dots.map { dot -> dot.toScreen(scale, offsetX, offsetY) }
        val accepted = mutableListOf<ScreenBox>()
        val result = mutableMapOf<String, GraphLabelSlot>()

        // Higher-degree nodes claim space first. Ties fall to the smaller top, then the id, so the
        // same input always yields the same picks.
        val ordered = boxes.sortedWith(
            compareByDescending<GraphLabelBox> { it.degree }
                .thenBy { it.top }
                .thenBy { it.id }
        )

        for (box in ordered) {
            val ownDot = dotsById[box.id]
            for ((slot, screen) in slots(box, ownDot, scale, offsetX, offsetY)) {
                val conflicts = accepted.any { it.overlaps(screen, padding) } ||
                    screenDots.any { it.id != box.id && it.covers(screen, padding) } ||
                    reserved.any { it.covers(screen, padding) }
                if (!conflicts) {
                    accepted.add(screen)
                    result[box.id] = slot
                    // The first free slot wins, so below beats above. A label with no free slot is
                    // left out of the result.
                    break
                }
            }
        }
        return result
    }

    private fun slots(
        box: GraphLabelBox,
        ownDot: GraphNodeDot?,
        scale: Float,
        offsetX: Float,
        offsetY: Float
    ): List<Pair<GraphLabelSlot, ScreenBox>> {
        val below = GraphLabelSlot.Below to box.toScreenBelow(scale, offsetX, offsetY)
        if (ownDot == null) return listOf(below)
        val bottom = ownDot.bottom
        // Only a label that starts at or below its own dot's bottom gets a mirrored slot above the dot.
        if (box.top < bottom) return listOf(below)
        // The above slot mirrors the below gap: dot top 10, bottom 20, label top 24 gives gap 4,
        // so the above label's bottom sits at 6.
        val gap = box.top - bottom
        val above = GraphLabelSlot.Above to box.toScreenAbove(ownDot.top - gap, scale, offsetX, offsetY)
        // The above slot is offered only when it does not reach past the top edge of the screen.
        return if (above.second.top < 0f) listOf(below) else listOf(below, above)
    }

    // Position is scaled into screen space; the label's own width and height are kept unscaled.
    private fun GraphLabelBox.toScreenBelow(scale: Float, offsetX: Float, offsetY: Float): ScreenBox {
        val centerX = (left + right) / 2f * scale + offsetX
        // For example, left 10, right 30 at scale 2 gives centerX 40 plus offsetX and halfWidth
        // 10, so text keeps its size when zoomed.
        val halfWidth = (right - left) / 2f
        val screenTop = top * scale + offsetY
        return ScreenBox(
            left = centerX - halfWidth,
            top = screenTop,
            right = centerX + halfWidth,
            bottom = bottom - top + screenTop,
        )
    }

    /**
     * Places the label so its bottom edge sits at [anchorBottomInLayout]; only the label's height is
     * taken from its own top and bottom.
     */
    private fun GraphLabelBox.toScreenAbove(
        anchorBottomInLayout: Float,
        scale: Float,
        offsetX: Float,
        offsetY: Float
    ): ScreenBox {
        val centerX = (left + right) / 2f * scale + offsetX
        val halfWidth = (right - left) / 2f
        val labelHeight = bottom - top
        val anchorBottom = anchorBottomInLayout * scale + offsetY
        return ScreenBox(
            left = centerX - halfWidth,
            top = anchorBottom - labelHeight,
            right = centerX + halfWidth,
            bottom = anchorBottom,
        )
    }

    /**
     * The radius comes from the width alone, so the dot is treated as a circle.
     */
    private fun GraphNodeDot.toScreen(scale: Float, offsetX: Float, offsetY: Float) = ScreenDot(
        id = id,
        centerX = (left + right) / 2f * scale + offsetX,
        centerY = (top + bottom) / 2f * scale + offsetY,
        radius = (right - left) / 2f * scale,
    )

    private fun GraphReservedArea.covers(box: ScreenBox, padding: Float): Boolean =
        left - padding < box.right && box.left < right + padding &&
            top - padding < box.bottom && box.top < bottom + padding

    private data class ScreenBox(val left: Float, val top: Float, val right: Float, val bottom: Float) {
        /**
         * The comparisons are strict, so boxes that only touch edges do not overlap when padding
         * is 0.
         */
        fun overlaps(other: ScreenBox, padding: Float): Boolean =
            left - padding < other.right && other.left < right + padding &&
                top - padding < other.bottom && other.top < bottom + padding
    }

    private data class ScreenDot(val id: String, val centerX: Float, val centerY: Float, val radius: Float) {
        // True when the padded circle reaches the nearest point of the box.
        fun covers(box: ScreenBox, padding: Float): Boolean {
            val r = radius + padding
            // coerceIn throws unless left <= right and top <= bottom.
            val cx = centerX.coerceIn(box.left, box.right)
            val cy = centerY.coerceIn(box.top, box.bottom)
            val dx = centerX - cx
            val dy = centerY - cy
            return dx * dx + dy * dy < r * r
        }
    }
}
