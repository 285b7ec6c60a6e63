/*
 * Screen state for the membership page. The defaults mean loading, the free tier, no plans and the
 * Pro tab.
 */
package com.calsatec.jiliu.features.membership

import com.calsatec.jiliu.api.models.MembershipTier
import com.calsatec.jiliu.api.models.PlanOut

data class MembershipUiState(
  val loading: Boolean = true,
  val loadFailed: Boolean = false,
  /** true = the load failed while offline. */
  val loadFailedOffline: Boolean = false,
  val displayName: String = "",
  val tier: MembershipTier = MembershipTier.free,
  val expiresAtText: String? = null,
  val plans: List<PlanOut> = emptyList(),
  val selectedTab: MembershipTab = MembershipTab.Pro,
) {
  /**
   * Both getters recompute from plans on every read.
   */
  val freePlan: PlanOut? get() = planOf(MembershipTier.free)
  val selectedPlan: PlanOut? get() = planOf(selectedTab.tier)

  /**
   * The first plan whose tier matches wins, and a tier with no plan gives null.
   */
  fun planOf(tier: MembershipTier): PlanOut? = plans.firstOrNull { it.tier == tier }
}
