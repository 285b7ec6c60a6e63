/*
 * Wraps the picker view model's onToastShown() as a bound () -> Unit object, so it can be passed
 * as a callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class KnowledgeBasePickerToastShown(
    receiver: KnowledgeBasePickerViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    KnowledgeBasePickerViewModel::class.java,
    "onToastShown",
    "onToastShown()V",
    0,
), () -> Unit {
    /**
     * The cast cannot fail, because the constructor accepts only this view model type.
     */
    override fun invoke() {
        (receiver as KnowledgeBasePickerViewModel).onToastShown()
    }
}
