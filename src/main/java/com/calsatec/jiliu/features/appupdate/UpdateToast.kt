package com.calsatec.jiliu.features.appupdate

/**
 * 一次性 toast 事件:
 *   - [CheckFailed]:检查更新失败,可带错误信息。
 *   - [Latest]:检查结果为无更新。
 *   - [MovedToBackground]:应用已切到后台。
 */
sealed interface UpdateToast {
    /**
     * The message may be null, so the UI needs its own fallback text.
     */
    data class CheckFailed(val message: String?) : UpdateToast

    /** 检查结果为无更新。 */
    data object Latest : UpdateToast

    /** 已切到后台。 */
    data object MovedToBackground : UpdateToast
}
