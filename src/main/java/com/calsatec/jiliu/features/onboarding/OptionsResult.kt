/*
 * Outcome of loading preset options; on Failed, loadOptions only sets optionsFailed and never
 * reads the error.
 */
package com.calsatec.jiliu.features.onboarding

import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.networking.ApiError

/** 预设选项拉取结果。 */
sealed interface OptionsResult {
    data class Loaded(val options: List<OptionOut>) : OptionsResult
    data class Failed(val error: ApiError?) : OptionsResult
}
