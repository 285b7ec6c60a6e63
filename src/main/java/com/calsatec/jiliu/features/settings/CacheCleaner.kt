package com.calsatec.jiliu.features.settings

/**
 * 缓存清理端口：统计与清理逻辑在实现里，调用方只声明意图。
 */
interface CacheCleaner {
    /** 清空缓存；返回是否成功。 */
    suspend fun clear(): Boolean

    /** 当前缓存合计字节数。 */
    suspend fun totalBytes(): Long
}
