package com.calsatec.jiliu.features.knowledgebases.detail

/** Bounds of a node dot. */
internal data class GraphNodeDot(val id: String, val left: Float, val top: Float, val right: Float, val bottom: Float)
