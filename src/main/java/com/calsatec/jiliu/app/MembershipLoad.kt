/*
 * Exposes MembershipViewModel.load as a () -> Unit callback, calling it once per invocation.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.membership.MembershipViewModel

class MembershipLoad(
    private val viewModel: MembershipViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.load()
    }
}
