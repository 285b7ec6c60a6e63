package com.calsatec.jiliu.features.settings

import com.calsatec.jiliu.designsystem.UiText

/**
 * 缓存设置全部呈现状态.
 *
 * [sizeBytes]=null 表示取不到;[clearing] 为清理进行中;[toast] 一次即弃.
 */
data class CacheUiState(
    val sizeBytes: Long? = null,
    val clearing: Boolean = false,
    val toast: UiText? = null,
)
