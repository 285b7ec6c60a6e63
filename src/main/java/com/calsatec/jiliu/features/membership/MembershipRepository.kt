/*
 * Contract for suspending loads of membership data and of a MeResult.
 */
package com.calsatec.jiliu.features.membership

import com.calsatec.jiliu.features.settings.MeResult

interface MembershipRepository {
  suspend fun membership(): MembershipResult
  suspend fun me(): MeResult
}
