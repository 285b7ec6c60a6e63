package com.calsatec.jiliu.features.outputs.detail

/** 被引用页的展示项：页面 id、页面类型与标题。 */
data class CitedPageUi(
    val pageId: String,
    val pageType: String,
    val title: String,
)
