/*
 * Generic outcome of fetching an option list. Failed is typed with Nothing, so through covariance
 * one Failed value fits any T.
 */
package com.calsatec.jiliu.features.outputs.data

import com.calsatec.jiliu.networking.ApiError

/**
 * 拉一份"选项清单"的结果:成功时带 [Loaded.options],失败时带 [Failed.error]。
 */
sealed interface OutputOptionsResult<out T> {
    data class Loaded<T>(val options: T) : OutputOptionsResult<T>
    data class Failed(val error: ApiError?) : OutputOptionsResult<Nothing>
}
