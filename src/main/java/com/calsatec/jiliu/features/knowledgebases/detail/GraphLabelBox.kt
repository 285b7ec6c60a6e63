/*
 * Edges of a label's rectangle, kept together with its id and degree.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

internal data class GraphLabelBox(
    val id: String,
    val degree: Int,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
)
