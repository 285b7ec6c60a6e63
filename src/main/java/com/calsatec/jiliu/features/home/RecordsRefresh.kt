/*
 * Exposes the records list view model's refresh as a no-argument callback object.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.records.RecordsListViewModel

private class RecordsRefresh(private val viewModel: RecordsListViewModel) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
