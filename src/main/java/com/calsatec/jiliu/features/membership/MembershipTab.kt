/*
 * Plan tabs, each mapped to the MembershipTier whose plan it shows.
 */
package com.calsatec.jiliu.features.membership

import com.calsatec.jiliu.api.models.MembershipTier

enum class MembershipTab(val tier: MembershipTier) {
  Pro(MembershipTier.pro),
  Max(MembershipTier.max),
}
