package com.calsatec.jiliu.features.knowledgebases.detail

/** Presentation-mapped graph node. */
data class GraphNodeUi(val id: String, val title: String, val pageType: String)
