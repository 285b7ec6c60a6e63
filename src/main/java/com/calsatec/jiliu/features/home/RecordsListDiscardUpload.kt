/*
 * Wraps the records view model's discardUpload(String) as a bound (String) -> Unit object, so it
 * can be passed as a callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.RecordsListViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class RecordsListDiscardUpload(
    receiver: RecordsListViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    RecordsListViewModel::class.java,
    "discardUpload",
    "discardUpload(Ljava/lang/String;)V",
    0,
), (String) -> Unit {
    /**
     * Passes the upload id through unchanged to the bound view model.
     */
    override fun invoke(uploadId: String) {
        (receiver as RecordsListViewModel).discardUpload(uploadId)
    }
}
