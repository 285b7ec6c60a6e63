/*
 * Packages the view model's refreshDrawer call as a no-argument callback object.
 */
package com.calsatec.jiliu.features.home

private class HomeRefreshDrawer(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() = viewModel.refreshDrawer()
}
