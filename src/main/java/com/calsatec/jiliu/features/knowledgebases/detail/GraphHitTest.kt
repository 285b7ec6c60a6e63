/*
 * Maps a pointer to the nearest graph node by undoing the pan and zoom, skipping nodes whose
 * projected centre lies outside the viewport, and keeping the closest centre within the hit
 * radius.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

/**
 * 找出屏幕上的点落在哪个节点上。
 *
 * 把节点圆心按当前缩放与平移投影到屏幕，只考虑落在视口内的节点；
 * 在命中半径内挑逻辑距离最近的那一个。
 *
 * @param point 指针坐标（画布坐标系）
 * @param transform 当前图形变换
 * @param nodeCenters 各节点在逻辑坐标系中的圆心
 * @param viewport 视口尺寸（= Canvas）
 * @param touchRadius 屏幕上的触摸热区半径，会按缩放换算到逻辑坐标
 * @param minRadius 逻辑坐标下的最小命中半径
 * @return 命中的节点 id；没有命中、缩放非正或非有限时返回 null
 */
internal object GraphHitTest {

    fun hit(
        point: Offset,
        transform: GraphTransform,
        nodeCenters: Map<String, Offset>,
        viewport: Size,
        touchRadius: Float,
        minRadius: Float,
    ): String? {
        if (nodeCenters.isEmpty()) return null
        val zoom = transform.scale
        // A zero, negative, infinite or NaN scale cannot be inverted.
        if (zoom <= 0f || !zoom.isFinite()) return null

        val logicalX = (point.x - transform.offset.x) / zoom
        val logicalY = (point.y - transform.offset.y) / zoom
        val logicalPos = Offset(logicalX, logicalY)

        // The touch radius shrinks in logical units as zoom grows, with minRadius as a floor:
        // touchRadius 24 at zoom 2 gives 12, while at zoom 6 it gives 4, which rises to minRadius
        // 8.
        val hitRadiusLogical = maxOf(touchRadius / zoom, minRadius)

        var best: String? = null
        var bestDistance = Float.MAX_VALUE

        for ((id, logicalCenter) in nodeCenters) {
            val screenCenter = logicalCenter * zoom + transform.offset
            val onScreen =
                screenCenter.x >= 0f && screenCenter.y >= 0f &&
                    screenCenter.x <= viewport.width && screenCenter.y <= viewport.height
            if (!onScreen) continue

            val distance = (logicalCenter - logicalPos).getDistance()
            // The condition is written as a negation so that a NaN distance is also rejected.
            if (!(distance <= hitRadiusLogical)) continue

            // The strict comparison keeps the first node met in map iteration order when distances
            // tie.
            if (!(distance < bestDistance)) continue

            bestDistance = distance
            best = id
        }

        return best
    }
}
