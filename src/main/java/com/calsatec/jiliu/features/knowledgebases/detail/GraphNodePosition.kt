package com.calsatec.jiliu.features.knowledgebases.detail

/** Position of one node. */
internal data class GraphNodePosition(val id: String, val x: Float, val y: Float)
