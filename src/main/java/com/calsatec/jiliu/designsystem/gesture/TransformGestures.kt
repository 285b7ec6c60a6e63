/*
 * Recognises multi-finger zoom and pan and reports a release velocity when the fingers lift. Each
 * gesture runs one loop over pointer events: the Initial pass may be claimed, the Main pass is
 * checked for outside consumption, zoom and pan build up until touch slop is crossed, and every
 * later non-identity frame goes to onGesture. trackingPoint supplies the averaged finger position
 * for the VelocityTracker. onGestureStart fires on the first down; onGestureEnd fires once after
 * the loop, even when the gesture is abandoned, and onTap may follow it.
 */
package com.calsatec.jiliu.designsystem.gesture

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Velocity
import kotlin.math.abs
import kotlin.math.max

/**
 * 带手势结束回调的多指变换手势(zoom/pan/centroid),在 detectTransformGestures
 * 基础上增加结束时的松手速度。
 *
 * 要点:
 * 1. 用 VelocityTracker 跟踪按下触点的平均位置,结束时据此计算速度。
 * 2. 每轮先等待 Initial pass;若尚无改动被消费且 claimInitial 返回 true,
 *    就在 Initial pass 消费位移变化,抢占本次事件。
 * 3. 未抢占时,若 Main pass 的事件已有被消费的改动,整个手势放弃。
 * 4. 结束速度:仅当越过 touch slop 且最近一次 onGesture 返回 true 时,才把速度
 *    推给 onGestureEnd;否则发 Velocity.Zero。
 * 5. 可选 onTap:从未越过 touch slop、始终只有一指、且在长按超时内松开时调用。
 */
internal suspend fun PointerInputScope.detectTransformGesturesWithEnd(
    onGestureStart: () -> Unit,
    onGesture: (centroid: Offset, pan: Offset, zoom: Float) -> Boolean,
    onGestureEnd: (velocity: Velocity) -> Unit,
    onTap: ((centroid: Offset) -> Unit)? = null,
    claimInitial: ((PointerEvent) -> Boolean)? = null,
) {
    awaitEachGesture {
        // zoom and pan only build up before slop is crossed; after that they stay frozen and
        // onGesture gets per-frame changes instead.
        var zoom = 1f
        var pan = Offset.Zero
        var pastTouchSlop = false
        val touchSlop = viewConfiguration.touchSlop
        // 最近一次 onGesture 是否接受了变换:决定是否消费位移,以及松手时是否发出速度。
        var gestureApplied = true
        val velocityTracker = VelocityTracker()

        // requireUnconsumed = false lets a down that a child already consumed still start this
        // gesture.
        val downEvent = awaitFirstDown(requireUnconsumed = false)
        onGestureStart()
        velocityTracker.addPosition(downEvent.uptimeMillis, downEvent.position)
        // 用于结束时 tap 判定的最大指数与最后事件时间。
        var maxPointers = 1
        var lastUptime = downEvent.uptimeMillis
        // Starts at 1 to match the first down, so the first Main event with one finger does not
        // reset the tracker.
        var pointerCount = 1
        // 手势被别处消费而中途放弃时不再判定 tap。
        var abandoned = false

        do {
            // 记住本轮之前的指数,用于下面的 resetTracking 判定。
            val previousPointerCount = pointerCount

            // Initial pass:仅当尚无改动被消费时才询问 claimInitial 是否抢占本事件。
            val initialEvent = awaitPointerEvent(PointerEventPass.Initial)
            // The claim is asked only while no change is consumed yet in the Initial pass.
            val claimed = if (claimInitial != null) {
                !initialEvent.changes.any { it.isConsumed } && claimInitial(initialEvent)
            } else {
                false
            }
            if (claimed) {
                // 抢占:在 Initial pass 消费位移变化,使子级收不到本次移动。
                initialEvent.changes.forEach {
                    if (it.positionChanged()) it.consume()
                }
            }

            // This is the Main pass, read after the Initial-pass claim decision.
            val event = awaitPointerEvent()

            // 未抢占时若事件已被别处消费,放弃整个手势。
            if (!claimed && event.changes.any { it.isConsumed }) {
                // onGestureEnd still runs after the break; a velocity is sent if slop was already
                // crossed and the last onGesture accepted.
                abandoned = true
                break
            }

            pointerCount = event.changes.count { it.pressed }
            maxPointers = max(maxPointers, pointerCount)
            // The first change's uptime stands for the whole event's time.
            lastUptime = event.changes.first().uptimeMillis

            // 按下的指数变化时重置追踪器,避免平均位置跳变产生速度尖峰。
            if (pointerCount > 0 && pointerCount != previousPointerCount) {
                // On the final lift pointerCount is 0, so there is no reset and the last samples
                // stay for the velocity. Example: fingers at x=0 and x=100 average 50; lifting one
                // would jump the average to 0 without this reset.
                velocityTracker.resetTracking()
            }
            // On the release frame no pointer is pressed, so trackingPoint averages all changes.
            velocityTracker.addPosition(lastUptime, event.trackingPoint())

            // 这一帧的变换量。
            val zoomChange = event.calculateZoom()
            val panChange = event.calculatePan()

            if (!pastTouchSlop) {
                zoom *= zoomChange
                pan += panChange

                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                // Example: zoom accumulated to 1.1 with a centroid size of 100 px gives 10 px of
                // motion, which counts against the same touchSlop as pan distance.
                val zoomMotion = abs(1 - zoom) * centroidSize
                if (zoomMotion > touchSlop || pan.getDistance() > touchSlop) {
                    pastTouchSlop = true
                }
            }

            if (pastTouchSlop) {
                // 只在有实际缩放或平移时回调 onGesture。
                val centroidNow = event.calculateCentroid(useCurrent = false)
                // On identity frames onGesture is skipped and gestureApplied keeps its previous
                // value.
                val isNonIdentity = zoomChange != 1f || panChange != Offset.Zero
                if (isNonIdentity) {
                    gestureApplied = onGesture(centroidNow, panChange, zoomChange)
                }

                // 消费掉这次实际生效的位移变化,让父级不再处理。
                if (gestureApplied) {
                    event.changes.forEach {
                        if (it.positionChanged()) it.consume()
                    }
                }
            }
        } while (event.changes.any { it.pressed })

        // 只有越过 touch slop 且变换被接受时才按松手速度回调;否则传 Zero。
        if (pastTouchSlop && gestureApplied) {
            // The same maximum is used for both axes, clamping the computed velocity.
            val maxFling = viewConfiguration.maximumFlingVelocity
            onGestureEnd(
                velocityTracker.calculateVelocity(Velocity(maxFling, maxFling)),
            )
        } else {
            onGestureEnd(Velocity.Zero)
        }

        // 单指、从未越过 slop、且在 longPressTimeoutMillis 内松开 → 判为 tap。
        if (onTap != null && !abandoned && !pastTouchSlop && maxPointers == 1 &&
            (lastUptime - downEvent.uptimeMillis) <= viewConfiguration.longPressTimeoutMillis
        ) {
            // Reports the first-down position, not where the finger lifted.
            onTap(downEvent.position)
        }
    }
}

/** 取这一帧的触点位置喂 VelocityTracker,多指按下时取均值。 */
private fun PointerEvent.trackingPoint(): Offset {
    val pressed = changes.filter { it.pressed }
    // 没有按下的触点时退回使用全部 changes。
    val source = pressed.ifEmpty { changes }
    val sum = source.fold(Offset.Zero) { acc, c -> acc + c.position }
    // Example: pressed points (0,0) and (100,40) give (50,20).
    return sum / source.size.toFloat()
}
