/*
 * Serializable membership summary with a tier, a nullable expiry from JSON key expires_at, and
 * plans.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The tier serializer is looked up contextually from the format's serializers module.
 */
@Serializable
data class MembershipCenterOut(
    @Contextual
    val tier: MembershipTier,
    @SerialName("expires_at")
    val expiresAt: String?,
    val plans: List<PlanOut>,
)
