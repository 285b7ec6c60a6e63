/*
 * Exposes the outputs view model's loadMore as a plain no-argument callback object.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.outputs.OutputsViewModel

private class OutputsLoadMore(private val viewModel: OutputsViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadMore()
}
