package com.calsatec.jiliu.features.onboarding

import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.designsystem.UiText

/** 引导页可观测状态。 */
data class OnboardingUiState(
    val workOptions: List<OptionOut> = emptyList(),
    val selectedOccupations: Set<String> = emptySet(),
    val occupationsNote: String = "",
    /** 兴趣步骤（[InterestsScreen]）的选项、已选与备注。 */
    val interestOptions: List<OptionOut> = emptyList(),
    val selectedInterests: Set<String> = emptySet(),
    val interestsNote: String = "",
    val loadingOptions: Boolean = true,
    /** 预设选项是"可选"的：拉取失败也不阻断收集，仅内联提示 + 允许重试 / 跳过。 */
    val optionsFailed: Boolean = false,
    val submitting: Boolean = false,
    /** 提交失败提示；`null` 表示无错。 */
    val error: UiText? = null,
)
