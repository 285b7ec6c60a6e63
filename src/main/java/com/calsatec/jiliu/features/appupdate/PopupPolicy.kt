/*
 * Decides whether the update popup shows on its own, from the update info, the current time and
 * the last auto-show record.
 */
package com.calsatec.jiliu.features.appupdate

/**
 * popupMode 语义（纯函数，可单测）：
 * - force → 一律弹
 * - always → 一律弹；once → 未弹过本版才弹（lastShownVersion != current）
 * - daily/其他：距上次自动弹出 >= remindIntervalHours 才弹（从未弹过/时间异常/时钟回拨 → 默认允许弹）
 */
object PopupPolicy {
    private const val MILLIS_PER_HOUR = 3_600_000L

    fun shouldAutoShow(
        info: UpdateInfo,
        now: Long,
        lastShownAt: Long?,
        lastShownVersion: Int?,
    ): Boolean {
        if (info.force) return true
        return when (info.popupMode) {
            PopupModes.ALWAYS -> true
            // Time is ignored here; the popup shows again as soon as info.versionCode differs from
            // the recorded version.
            PopupModes.ONCE -> lastShownVersion == null || lastShownVersion != info.versionCode
            else -> { // daily 及任何未知普通值
                if (lastShownAt == null) true
                else {
                    val delta = now - lastShownAt
                    // 时钟回拨导致 delta<0 时默认允许弹
                    if (delta < 0) true else delta >= info.remindIntervalHours * MILLIS_PER_HOUR
                }
            }
        }
    }
}
