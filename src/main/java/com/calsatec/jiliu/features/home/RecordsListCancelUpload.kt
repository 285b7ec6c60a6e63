/*
 * Wraps the records view model's cancelUpload(String) as a bound (String) -> Unit object, so it
 * can be passed as a callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.RecordsListViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class RecordsListCancelUpload(
    receiver: RecordsListViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    RecordsListViewModel::class.java,
    "cancelUpload",
    "cancelUpload(Ljava/lang/String;)V",
    0,
), (String) -> Unit {
    /**
     * Passes the upload id through unchanged to the bound view model.
     */
    override fun invoke(uploadId: String) {
        (receiver as RecordsListViewModel).cancelUpload(uploadId)
    }
}
