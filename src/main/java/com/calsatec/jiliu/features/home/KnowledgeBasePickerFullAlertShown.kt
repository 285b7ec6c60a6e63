/*
 * Wraps the picker view model's onFullAlertShown() as a bound () -> Unit object, so it can be
 * passed as a callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class KnowledgeBasePickerFullAlertShown(
    receiver: KnowledgeBasePickerViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    KnowledgeBasePickerViewModel::class.java,
    "onFullAlertShown",
    "onFullAlertShown()V",
    0,
), () -> Unit {
    override fun invoke() {
        (receiver as KnowledgeBasePickerViewModel).onFullAlertShown()
    }
}
