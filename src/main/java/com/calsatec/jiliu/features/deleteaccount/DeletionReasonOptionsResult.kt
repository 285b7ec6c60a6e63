/*
 * Loaded carries the fetched options, while Failed carries an optional ApiError; the view model
 * treats a null error as offline.
 */
package com.calsatec.jiliu.features.deleteaccount

import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.networking.ApiError

/** 注销原因选项列表加载结果。错误持 ApiError 以便区分 networkError 与其它失败。 */
sealed interface DeletionReasonOptionsResult {
    data class Loaded(val options: List<OptionOut>) : DeletionReasonOptionsResult

    data class Failed(val error: ApiError?) : DeletionReasonOptionsResult
}
