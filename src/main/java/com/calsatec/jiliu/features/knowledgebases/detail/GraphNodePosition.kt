package com.calsatec.jiliu.features.knowledgebases.detail

/** Position of one node. */
data class GraphNodePosition(val id: String, val x: Float, val y: Float)
