package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Velocity
import kotlin.ranges.ClosedFloatingPointRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The graph’s continuous motion: inertial panning after a fast drag, and the
 * smooth focusing zoom. Each motion is one [Job] on [scope]; starting a new one
 * cancels the last, and [cancel] stops a running motion.
 *
 * This class only drives the animators and reads/writes the live transform
 * through [read]/[write].
 */
internal class GraphMotion(
    private val scope: CoroutineScope,
    private val decay: DecayAnimationSpec<Float>,
    private val read: () -> GraphTransform,
    private val write: (GraphTransform) -> Unit,
) {
    private var job: Job? = null

    /** Stop any in-flight fling or zoom. */
    fun cancel() {
        job?.cancel()
        job = null
    }

    /**
     * Coast the viewport on a released [velocity], decaying to rest within
     * [range] on each axis. Each axis animates its own position with a bounded
     * `animateDecay` on an [Animatable].
     */
    fun fling(velocity: Velocity, range: GraphOffsetRange?) {
        // A zero velocity or null range returns before cancel(), so any running motion keeps
        // going.
        if (velocity == Velocity.Zero) return
        range ?: return
        cancel()
        val start = read()
        job = scope.launch {
            // Both axis coroutines are children of one job, so cancel() stops them together. Each
            // frame re-reads the live transform and replaces only its own axis, so the two axes
            // never overwrite each other.
            launch { flingAxis(start.offset.x, velocity.x, range.x) { v -> read().let { t -> write(t.copy(offset = Offset(v, t.offset.y))) } } }
            launch { flingAxis(start.offset.y, velocity.y, range.y) { v -> read().let { t -> write(t.copy(offset = Offset(t.offset.x, v))) } } }
        }
    }

    private suspend fun flingAxis(
        from: Float,
        velocity: Float,
        range: ClosedFloatingPointRange<Float>,
        onFrame: (Float) -> Unit,
    ) {
        // Pre-clamp so a position already outside the range starts inside it.
        if (range.endInclusive - range.start <= 0f) return
        // coerceIn throws on an empty range; the width check above rules that out.
        val anim = Animatable(from.coerceIn(range))
        anim.updateBounds(range.start, range.endInclusive)
        anim.animateDecay(velocity, decay) { onFrame(value) }
    }

    /**
     * Smoothly slide and scale the viewport to [target]. The offset is
     * re-clamped every frame since the scale changes each frame.
     */
    fun animateTo(target: GraphTransform, viewport: Size, contentRect: Rect, minVisible: Float) {
        cancel()
        val start = read()
        // cancel() has already run, so an equal target still stops any fling.
        if (start == target) return
        job = scope.launch {
            val spec = tween<Float>(ZOOM_DURATION_MS)
            animate(initialValue = 0f, targetValue = 1f, initialVelocity = 0f, animationSpec = spec) { p, _ ->
                write(
                    start.lerpTo(target, p)
                        .clampedTo(viewport, contentRect, minVisible),
                )
            }
            // Reached only if the tween finishes; a cancelled job stops inside animate and never
            // snaps to the target.
            write(target) // land exactly on the target despite clamp frames
        }
    }

    companion object {
        const val ZOOM_DURATION_MS = 200
    }
}
