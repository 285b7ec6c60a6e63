package com.calsatec.jiliu.features.settings

/** 一行支持联系方式:图标串、标题资源 id、值资源 id(无值资源 → null). */
internal data class ContactRow(
    val icon: String,
    val labelRes: Int,
    val valueRes: Int?,
)
