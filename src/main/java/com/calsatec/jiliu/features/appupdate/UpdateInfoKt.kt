package com.calsatec.jiliu.features.appupdate

import com.calsatec.jiliu.api.models.AppUpdateCheckOut
import com.calsatec.jiliu.api.models.PopupStrategyOut
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 兜底值。语义:未收到有效提醒间隔时按"每 24 小时二次提醒"。
 *
 * popup_strategy 缺失,或 remind_interval_hours 缺失 / 不大于 0 时使用本常量。
 */
const val DEFAULT_REMIND_INTERVAL_HOURS = 24

// 后端下发的 update_type 业务字段。
private const val UPDATE_TYPE_FORCE = "force"
private const val UPDATE_TYPE_OPTIONAL = "optional"

// JiLiuLog 的 tag
private const val TAG = "AppUpdate"

/**
 * 把 [AppUpdateCheckOut] 译成 UI 用的 [UpdateInfo]。
 *
 * 关键约束:
 * - has_update=false → 返回 null。
 * - has_update=true 且核心字段(version_code/download_url/md5)任一缺失 → 按
 *   has_update=false 处理。
 * - version_code <= 当前版本 → 按 has_update=false 处理。
 * - update_type 仅 force / optional 两类;异常值按 optional 兜底。
 * - popup_strategy 缺失或 mode 异常 → 按 daily;interval 缺失或异常 → 按 24 小时。
 */
fun AppUpdateCheckOut.toUpdateInfo(currentVersionCode: Int): UpdateInfo? {
    if (!hasUpdate) return null
    val code = versionCode
    val url = downloadUrl?.takeIf { it.isNotBlank() }
    // Whitespace-only md5 counts as missing. The kept value is trimmed and lowercased, so " AB12 "
    // becomes "ab12".
    val md5Norm = md5?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
    if (code == null || url == null || md5Norm == null) {
        JiLiuLog.w(TAG, "has_update=true 但缺下载要素(version_code/download_url/md5),按无更新处理")
        return null
    }

    // Equal codes also count as no update, so re-sending the installed build never prompts.
    if (code <= currentVersionCode) {
        JiLiuLog.w(
            TAG,
            "后端下发 versionCode=$code 不大于当前 $currentVersionCode,按无更新处理",
        )
        return null
    }

    val force = when (updateType) {
        UPDATE_TYPE_FORCE -> true
        UPDATE_TYPE_OPTIONAL -> false
        else -> {
            // 未知 update_type → 按可跳过处理。
            JiLiuLog.w(TAG, "update_type=$updateType 不认识,按 optional 处理")
            false
        }
    }

    // mode 缺失或不认识 → daily;interval 缺失或不大于 0 → DEFAULT_REMIND_INTERVAL_HOURS。
    val declaredPopup: PopupStrategyOut? = popupStrategy
    val declaredMode = declaredPopup?.mode
    // Matching is case-sensitive, so "Daily" counts as unknown and falls back to daily.
    val popupMode = declaredMode?.takeIf { it in setOf("once", "daily", "always") }
        ?: run {
            // This is also null when popup_strategy exists but has no mode, so that case logs the
            // null message too.
            if (declaredMode == null) {
                JiLiuLog.w(TAG, "popup_strategy 为 null,按 daily + $DEFAULT_REMIND_INTERVAL_HOURS 小时处理")
            } else {
                JiLiuLog.w(TAG, "popup_strategy.mode=$declaredMode 不认识,按 daily 处理")
            }
            "daily"
        }
    // The interval falls back independently of mode, so 0 or -3 becomes 24.
    val popupInterval = declaredPopup?.remindIntervalHours?.takeIf { it > 0 }
        ?: DEFAULT_REMIND_INTERVAL_HOURS

    // 记录检查结果,便于排查弹窗策略。
    JiLiuLog.i(
        TAG,
        "检查结果:有更新 versionCode=$code update_type=$updateType(归一 force=$force) popup=$popupMode/${popupInterval}h",
    )

    return UpdateInfo(
        versionCode = code,
        versionName = versionName?.takeIf { it.isNotBlank() } ?: code.toString(),
        force = force,
        downloadUrl = url,
        fileSize = fileSize,
        md5 = md5Norm,
        releaseNotes = releaseNotes.orEmpty(),
        popupMode = popupMode,
        remindIntervalHours = popupInterval,
    )
}
