/*
 * Reads the primary clip's first item as trimmed text, or reads its description timestamp, and
 * turns any Throwable from the system calls into a logged warning and null.
 */
package com.calsatec.jiliu.support

import android.content.ClipboardManager
import android.content.Context
import com.calsatec.jiliu.support.log.JiLiuLog

private const val TAG = "Clipboard"

/** 剪贴板读取：失败一律记日志后当"没有"处理。 */
object ClipboardReader {

    fun readText(context: Context): String? {
        return try {
            val cm = context.getSystemService(ClipboardManager::class.java)
            // A missing service, a missing clip and an empty clip all return null without logging.
            val clip = cm?.primaryClip ?: return null
            if (clip.itemCount == 0) return null
            // Only the first item counts. coerceToText also covers non-text items, and
            // whitespace-only text becomes null.
            clip.getItemAt(0).coerceToText(context)?.toString()
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        } catch (t: Throwable) {
            JiLiuLog.w(TAG, "读剪贴板失败,当没有处理", t)
            null
        }
    }

    /**
     * 不读内容,只读剪贴板描述的时间戳;无剪贴板或读取失败返回 null。
     */
    fun readStamp(context: Context): Long? {
        return try {
            val cm = context.getSystemService(ClipboardManager::class.java)
            cm?.primaryClipDescription?.timestamp
        } catch (t: Throwable) {
            JiLiuLog.w(TAG, "读剪贴板时间戳失败,当没有处理", t)
            null
        }
    }
}
