package com.calsatec.jiliu.features.records.detail

/**
 * 按视频源的 seek 能力选好的跳转方式。
 */
sealed interface VideoSeekPlan {
    /** 通过 JS API 跳转；[fallbackTemplate] 用于改走重载时的 URL 模板。 */
    data class JsApi(val fallbackTemplate: String) : VideoSeekPlan
    /** 刷新型 seek：按 [template] 生成新 URL 重新加载。 */
    data class Reload(val template: String) : VideoSeekPlan
    /** 不可 seek。 */
    data object None : VideoSeekPlan
}
