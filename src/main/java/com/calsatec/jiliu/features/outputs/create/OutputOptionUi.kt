package com.calsatec.jiliu.features.outputs.create

/** UI model for one selectable option in the create sheet. */
data class OutputOptionUi(
    val key: String,
    val label: String,
    val description: String? = null,
    val iconUrl: String? = null,
)
