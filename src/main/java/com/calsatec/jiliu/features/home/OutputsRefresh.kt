/*
 * Exposes the outputs view model's refresh as a plain no-argument callback object.
 */
package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.features.outputs.OutputsViewModel

private class OutputsRefresh(private val viewModel: OutputsViewModel) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
