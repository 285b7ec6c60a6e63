package com.calsatec.jiliu.features.home

import kotlinx.coroutines.flow.Flow

/**
 * 剪贴板弹窗的"已处理"水位记录。
 *
 * 数据只有一个:上次已经处理过的剪贴板时间戳。
 */
interface ClipboardPromptStore {
    /** 已处理过的剪贴板时间戳水位;还没记过(或读失败)时为 null。 */
    val handledStamp: Flow<Long?>

    /** 记录一份剪贴板已被处理。 */
    suspend fun markHandled(stamp: Long)
}
