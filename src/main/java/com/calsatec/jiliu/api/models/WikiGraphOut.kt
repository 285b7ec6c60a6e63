/*
 * Pairs page nodes with their edges, plus a truncation flag.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class WikiGraphOut(
    val nodes: List<WikiPageListItemOut>,
    val edges: List<WikiGraphEdgeOut>,
    val truncated: Boolean,
)
