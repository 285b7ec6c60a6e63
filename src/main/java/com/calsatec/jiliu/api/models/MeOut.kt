package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user as `auth/me` returns it. Only uid is required; absent optional fields decode
 * as null.
 */
@Serializable
data class MeOut(
    val uid: Long,
    @SerialName("display_name") val displayName: String? = null,
    val gender: String? = null,
    @SerialName("birth_year") val birthYear: Int? = null,
    val occupations: List<String>? = null,
    @SerialName("occupations_note") val occupationsNote: String? = null,
    @SerialName("membership_tier") val membershipTier: MembershipTier? = null,
)
