/*
 * Exposes the records list view model's loadMore as a no-argument callback object.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.RecordsListViewModel

private class RecordsLoadMore(private val viewModel: RecordsListViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadMore()
}
