/*
 * Wraps the picker view model's toggle(String) as a bound (String) -> Unit object, so it can be
 * passed as a callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class KnowledgeBasePickerToggle(
    receiver: KnowledgeBasePickerViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    KnowledgeBasePickerViewModel::class.java,
    "toggle",
    "toggle(Ljava/lang/String;)V",
    0,
), (String) -> Unit {
    override fun invoke(id: String) {
        (receiver as KnowledgeBasePickerViewModel).toggle(id)
    }
}
