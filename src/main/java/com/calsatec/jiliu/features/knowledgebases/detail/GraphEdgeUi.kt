/*
 * A link between two graph nodes, given by the ids of its ends.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

data class GraphEdgeUi(val fromId: String, val toId: String)
