/*
 * Stores update state that outlives the process. Reads and writes are suspend calls. Only the fake
 * mode is exposed as a Flow, so it alone can be observed for changes.
 */
package com.calsatec.jiliu.features.appupdate

import kotlinx.coroutines.flow.Flow

/** 持久化状态存储：弹窗展示记录 / deviceId / DEBUG fakeMode / 待发事件 / 待安装。 */
interface AppUpdateStore {

    /** 上次已展示的弹窗记录。 */
    suspend fun lastShown(): ShownRecord

    suspend fun recordShown(at: Long, versionCode: Int)

    suspend fun deviceId(): String

    /** DEBUG fakeMode：模式名。 */
    fun getFakeMode(): Flow<String?>

    suspend fun setFakeMode(mode: String?)

    /** 待安装快照。 */
    suspend fun pendingInstall(): PendingInstall?

    suspend fun clearPendingInstall()

    suspend fun savePendingInstall(value: PendingInstall?)

    /** 待发事件队列：批量 update。 */
    suspend fun pendingEvents(): List<PendingEvent>

    /**
     * Takes a transform from the current queue to the new one, so reading and writing the queue
     * happen in one call.
     */
    suspend fun updatePendingEvents(transform: (List<PendingEvent>) -> List<PendingEvent>)
}
