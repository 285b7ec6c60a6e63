/*
 * Drives the image viewer's inertial pan and its timed settle animation, reading and writing
 * ViewerTransform only through the two lambdas. One tracked job holds the running motion, and each
 * public entry point cancels it first. fling runs two per-axis decays under one parent job;
 * animateTo tweens a 0 to 1 fraction and writes a clamped interpolation each frame.
 */
package com.calsatec.jiliu.designsystem.image.viewer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 图片预览的动效引擎，只经 [read]/[write] 读写 [ViewerTransform]。
 *
 * 两种动效：
 * - [fling] 滑动惯性：按 [decay] 衰减，落点限制在 offsetLimit 区间内。
 * - [animateTo] 200ms 插值归位，逐帧经 clamp 收敛到合法区间。
 */
internal class ViewerMotion(
    private val scope: CoroutineScope,
    private val decay: DecayAnimationSpec<Float>,
    private val read: () -> ViewerTransform,
    private val write: (ViewerTransform) -> Unit,
) {

    private var job: Job? = null

    /** 停掉进行中的动效。 */
    fun cancel() {
        job?.cancel()
        job = null
    }

    /**
     * 惯性滑动：仅 `scale > 1` 时生效；速度为零或无偏移区间时不动。
     */
    fun fling(velocity: Velocity, container: Size, content: Size) {
        // A zero velocity returns before cancel, so any motion already running keeps going.
        if (velocity == Velocity.Zero) return
        cancel()
        val transform = read()
        // This check comes after cancel, so a fling at scale 1 or below still stops the previous
        // animation.
        if (transform.scale <= 1f) return
        val limit = transform.offsetLimit(container, content) ?: return
        job = scope.launch {
            // X、Y 各一路衰减，各开一个协程并行跑。
            launch {
                flingAxis(transform.offset.x, velocity.x, limit.x) { value ->
                    val cur = read()
                    write(cur.copy(offset = Offset(value, cur.offset.y)))
                }
            }
            launch {
                flingAxis(transform.offset.y, velocity.y, limit.y) { value ->
                    val cur = read()
                    write(cur.copy(offset = Offset(cur.offset.x, value)))
                }
            }
        }
    }

    /** 单轴衰减，限制在 [-limit, limit] 内；`limit <= 0`（图未溢出）无合法区间，跳过。 */
    private suspend fun flingAxis(from: Float, velocity: Float, limit: Float, onFrame: (Float) -> Unit) {
        if (limit <= 0f) return
        // With bounds set, the decay stops when it reaches an edge: with limit 120 and a strong
        // positive velocity, the offset stops at 120.
        val anim = Animatable(from).apply { updateBounds(-limit, limit) }
        anim.animateDecay(velocity, decay) { onFrame(value) }
    }

    /** 200ms 插值归位；[target] 逐帧过 clamp 收敛到合法区间，结束时写入 [target]。 */
    fun animateTo(target: ViewerTransform, container: Size, content: Size) {
        cancel()
        val start = read()
        // An equal target returns after cancel, leaving no job running.
        if (start == target) return
        job = scope.launch {
            animate(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = tween(durationMillis = ZOOM_DURATION_MS),
            ) { fraction, _ ->
                write(start.lerpTo(target, fraction).clampedTo(container, content))
            }
            // If the job is cancelled mid-tween, animate throws, so this final write is skipped.
            write(target)
        }
    }

    companion object {
        /** 归位动画时长（毫秒）。 */
        const val ZOOM_DURATION_MS = 200
    }
}
