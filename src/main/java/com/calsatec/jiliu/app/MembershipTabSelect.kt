/*
 * Adapts MembershipViewModel.selectTab into a (MembershipTab) -> Unit callback that passes the
 * chosen tab through unchanged.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.membership.MembershipTab
import com.calsatec.jiliu.features.membership.MembershipViewModel

class MembershipTabSelect(
    private val viewModel: MembershipViewModel,
) : (MembershipTab) -> Unit {

    override fun invoke(p1: MembershipTab) {
        viewModel.selectTab(p1)
    }
}
