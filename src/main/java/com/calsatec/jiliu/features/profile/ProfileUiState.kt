package com.calsatec.jiliu.features.profile

import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.designsystem.UiText

/** 「我的」页单屏状态。 */
data class ProfileUiState(
    val loading: Boolean = true,
    val loadFailed: Boolean = false,
    val loadFailedOffline: Boolean = false,
    /** 信息卡展示名。 */
    val displayName: String = "",
    /** 当前已存的性别（OptionOut.key）。 */
    val gender: String? = null,
    val birthYear: Int? = null,
    val age: Int? = null,
    val occupations: List<String> = emptyList(),
    val occupationsNote: String = "",
    val genderOptions: List<OptionOut> = emptyList(),
    val workOptions: List<OptionOut> = emptyList(),
    val optionsLoading: Boolean = true,
    val genderOptionsFailed: Boolean = false,
    val workOptionsFailed: Boolean = false,
    // —— 编辑稿 ——
    val nicknameDraft: String = "",
    val genderDraft: String? = null,
    val ageStart: Int = PROFILE_DEFAULT_AGE,
    val ageDraft: Int = PROFILE_DEFAULT_AGE,
    val occupationsDraft: Set<String> = emptySet(),
    val occupationsNoteDraft: String = "",
    val saving: Boolean = false,
    val error: UiText? = null,
)
