package com.calsatec.jiliu.support

import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.UUID

class IdempotencyKeyHolder<T : Any>(
    private val label: String,
    private val newKey: () -> String = { UUID.randomUUID().toString() },
) {
    private var content: T? = null
    private var key: String? = null

    /** 这次拿哪个键:内容没变且之前留过键就重用,否则现制一个 */
    fun keyFor(content: T): String {
        val reuse = key
        // Content is compared with equals, so T needs value equality for a retry to reuse its key.
        if (reuse != null && content == this.content) {
            JiLiuLog.d(TAG, "内容没变,复用上次失败留下的幂等键 操作=$label")
            return reuse
        }
        val fresh = newKey()
        // The key is kept with its content until consume(), so repeats of the same content get the
        // same key.
        this.content = content
        this.key = fresh
        return fresh
    }

    /** 作废已留的键和内容,下次现制 */
    fun consume() {
        content = null
        key = null
    }

    companion object {
        private const val TAG = "IdemKey"
    }
}
