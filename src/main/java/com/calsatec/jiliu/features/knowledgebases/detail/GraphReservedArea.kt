package com.calsatec.jiliu.features.knowledgebases.detail

/**
 * Reserved viewport area, given by its left, top, right and bottom edges.
 */
data class GraphReservedArea(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
)
