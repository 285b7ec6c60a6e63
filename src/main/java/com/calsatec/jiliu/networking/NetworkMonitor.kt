package com.calsatec.jiliu.networking

import kotlinx.coroutines.flow.Flow

/**
 * 网络可用性的观察器。生产实现为 [AndroidNetworkMonitor]。
 */
interface NetworkMonitor {
    /**
     * 网络恢复可用时发一条信号。
     */
    fun onlineSignals(): Flow<Unit>
}
