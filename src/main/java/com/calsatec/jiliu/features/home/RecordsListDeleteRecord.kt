/*
 * Wraps the records view model's deleteRecord(String) as a bound (String) -> Unit object, so it
 * can be passed as a callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.RecordsListViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class RecordsListDeleteRecord(
    receiver: RecordsListViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    RecordsListViewModel::class.java,
    "deleteRecord",
    "deleteRecord(Ljava/lang/String;)V",
    0,
), (String) -> Unit {
    /**
     * Passes the record id through unchanged to the bound view model.
     */
    override fun invoke(recordId: String) {
        (receiver as RecordsListViewModel).deleteRecord(recordId)
    }
}
