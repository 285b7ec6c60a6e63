/*
 * Outcome of a membership load: either the loaded center, or a failure whose ApiError may be null.
 */
package com.calsatec.jiliu.features.membership

import com.calsatec.jiliu.api.models.MembershipCenterOut
import com.calsatec.jiliu.networking.ApiError

sealed interface MembershipResult {
  data class Loaded(val center: MembershipCenterOut) : MembershipResult
  data class Failed(val error: ApiError?) : MembershipResult
}
