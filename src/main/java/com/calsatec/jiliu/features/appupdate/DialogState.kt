package com.calsatec.jiliu.features.appupdate

/**
 * 弹窗的四个状态。
 */
sealed interface DialogState {
    /** 等用户决定。 */
    data object Prompt : DialogState

    /** 下载中,带进度百分比。 */
    data class Downloading(val percent: Int) : DialogState

    /** 已下完。 */
    data object Ready : DialogState

    /** 下载失败。 */
    data object Failed : DialogState
}
