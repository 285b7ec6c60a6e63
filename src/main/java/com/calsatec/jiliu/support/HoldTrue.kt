package com.calsatec.jiliu.support

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** 把流"True 至少保底 minMillis"就一整段,收掉闪烁 */
fun Flow<Boolean>.holdTrueAtLeast(minMillis: Long): Flow<Boolean> = channelFlow {
    var lastSent: Boolean? = null
    var trueWindow: Job? = null

    collectLatest { raw ->
        if (raw) {
            if (lastSent != true) {
                trueWindow?.cancel()
                // This runs in the channelFlow scope, so the window survives when a later value
                // cancels the collectLatest block.
                trueWindow = launch { delay(minMillis) }
                lastSent = true
                send(true)
            }
        } else {
            // A false waits out the window. With minMillis 500, true at 0 and false at 100, false
            // is sent at 500.
            trueWindow?.join()
            if (lastSent != false) {
                lastSent = false
                send(false)
            }
        }
    }

    trueWindow?.cancel()
}
