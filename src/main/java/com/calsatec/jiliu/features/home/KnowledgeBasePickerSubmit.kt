/*
 * Wraps the picker view model's submit() as a bound () -> Unit object, so it can be passed as a
 * callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class KnowledgeBasePickerSubmit(
    receiver: KnowledgeBasePickerViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    KnowledgeBasePickerViewModel::class.java,
    "submit",
    "submit()V",
    0,
), () -> Unit {
    /**
     * Calls submit() on the bound view model each time the callback fires.
     */
    override fun invoke() {
        (receiver as KnowledgeBasePickerViewModel).submit()
    }
}
