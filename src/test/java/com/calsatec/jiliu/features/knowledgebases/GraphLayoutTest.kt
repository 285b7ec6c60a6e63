/*
 * Checks GraphLayout.layout on three inputs. An empty input gives an empty result, and a lone node
 * sits at the centre (0.5, 0.5). For twelve nodes with a dangling edge and a self-loop, two calls
 * give the same result, the input order is kept, and every position stays inside a canvas of width
 * canvasAspect and height 1.
 */
package com.calsatec.jiliu.features.knowledgebases

import com.calsatec.jiliu.features.knowledgebases.detail.GraphLayout
import com.calsatec.jiliu.features.knowledgebases.detail.GraphNodePosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GraphLayoutTest {
    @Test
    fun layoutIsStableAndStaysOnTheCanvas() {
        assertEquals(emptyList<GraphNodePosition>(), GraphLayout.layout(emptyList(), emptyList()))
        assertEquals(listOf(GraphNodePosition("a", 0.5f, 0.5f)), GraphLayout.layout(listOf("a"), emptyList()))
        val ids = (1..12).map { "page-$it" }
        // One edge points to an id not in the list and one loops on page-4; layout has to accept
        // both.
        val edges = listOf("page-1" to "page-2", "page-2" to "page-3", "page-1" to "nowhere", "page-4" to "page-4")
        val first = GraphLayout.layout(ids, edges, canvasAspect = 2f)
        assertEquals(first, GraphLayout.layout(ids, edges, canvasAspect = 2f))
        assertEquals(ids, first.map { it.id })
        // With canvasAspect = 2, x may range over 0..2 while y stays within 0..1.
        assertTrue(first.all { it.x in 0f..2f && it.y in 0f..1f })
    }
}
