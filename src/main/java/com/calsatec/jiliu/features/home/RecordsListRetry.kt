/*
 * Wraps the records view model's retry() as a bound () -> Unit object, so it can be passed as a
 * callback.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.RecordsListViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class RecordsListRetry(
    receiver: RecordsListViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    RecordsListViewModel::class.java,
    "retry",
    "retry()V",
    0,
), () -> Unit {
    /**
     * Calls retry() on the bound view model on each invocation.
     */
    override fun invoke() {
        (receiver as RecordsListViewModel).retry()
    }
}
