@file:JvmName("MembershipUiStateKt")

package com.calsatec.jiliu.features.membership

import com.calsatec.jiliu.api.models.MembershipTier

fun defaultTabOf(tier: MembershipTier): MembershipTab = when (tier) {
  MembershipTier.max -> MembershipTab.Max
  else -> MembershipTab.Pro
}

/** Whole hours when the duration divides evenly into hours, otherwise minutes. */
internal fun durationValueOf(seconds: Long): BenefitValue =
  if (seconds >= 3600L && seconds % 3600L == 0L) {
    BenefitValue.Hours(seconds / 3600L)
  } else {
    // Division truncates: 5400 s gives 90 minutes, 90 s gives 1, and 59 s gives 0.
    BenefitValue.Minutes(seconds / 60L)
  }
