/*
 * Carries one-off signals from the feedback view model; only a successful submission is modelled.
 */
package com.calsatec.jiliu.features.feedback

/** 一次性事件：提交成功。 */
sealed interface HelpFeedbackEvent {
    data object Submitted : HelpFeedbackEvent
}
