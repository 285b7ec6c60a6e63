/*
 * Wraps the picker view model's close() as a bound () -> Unit object, so it can be handed to the
 * UI as a callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class KnowledgeBasePickerClose(
    receiver: KnowledgeBasePickerViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    KnowledgeBasePickerViewModel::class.java,
    "close",
    "close()V",
    0,
), () -> Unit {
    /**
     * The cast cannot fail, because the constructor accepts only this view model type.
     */
    override fun invoke() {
        (receiver as KnowledgeBasePickerViewModel).close()
    }
}
