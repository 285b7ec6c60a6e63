package com.calsatec.jiliu.features.onboarding

/** VM → UI 单次事件。 */
sealed interface OnboardingEvent {
    /** 引导流程结束。 */
    data object Finished : OnboardingEvent
}
