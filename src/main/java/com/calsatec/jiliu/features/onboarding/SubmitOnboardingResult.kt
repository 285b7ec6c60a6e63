/*
 * Outcome of the onboarding submit; a null error in Failed is shown as a network error.
 */
package com.calsatec.jiliu.features.onboarding

import com.calsatec.jiliu.networking.ApiError

/**
 * 提交引导结果：[Done] 离开引导进主页，[Failed] 留本页重试。
 */
sealed interface SubmitOnboardingResult {
    /** 提交成功。 */
    data object Done : SubmitOnboardingResult
    data class Failed(val error: ApiError?) : SubmitOnboardingResult
}
