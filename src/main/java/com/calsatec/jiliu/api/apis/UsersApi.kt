/*
 * Covers calls on resources under the users/me path: membership, quota and storage usage,
 * onboarding, profile edits and account-deletion requests. Only the account-deletion POST takes an
 * Idempotency-Key; the onboarding PUT and the profile PATCH do not.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.AccountDeletionIn
import com.calsatec.jiliu.api.models.AccountDeletionOut
import com.calsatec.jiliu.api.models.MembershipCenterOut
import com.calsatec.jiliu.api.models.OnboardingProfileIn
import com.calsatec.jiliu.api.models.OnboardingProfileOut
import com.calsatec.jiliu.api.models.ProfileOut
import com.calsatec.jiliu.api.models.ProfilePatchIn
import com.calsatec.jiliu.api.models.StorageUsageOut
import com.calsatec.jiliu.api.models.UsageOut
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT

interface UsersApi {
    @GET("api/v1/users/me/membership")
    suspend fun getMembershipCenterApiV1UsersMeMembershipGet(): Response<MembershipCenterOut>

    @GET("api/v1/users/me/usage")
    suspend fun getQuotaUsageApiV1UsersMeUsageGet(): Response<UsageOut>

    @GET("api/v1/users/me/storage")
    suspend fun getStorageUsageApiV1UsersMeStorageGet(): Response<StorageUsageOut>

    /**
     * The header is omitted when idempotencyKey is null. A repeated deletion request can only be
     * recognised as a repeat when the caller passes the same key each time.
     */
    @POST("api/v1/users/me/account-deletion")
    suspend fun requestAccountDeletionApiV1UsersMeAccountDeletionPost(@Body accountDeletionIn: AccountDeletionIn, @Header("Idempotency-Key") idempotencyKey: kotlin.String? = null): Response<AccountDeletionOut>

    @PUT("api/v1/users/me/onboarding")
    suspend fun submitOnboardingApiV1UsersMeOnboardingPut(@Body onboardingProfileIn: OnboardingProfileIn): Response<OnboardingProfileOut>

    @PATCH("api/v1/users/me")
    suspend fun updateProfileApiV1UsersMePatch(@Body profilePatchIn: ProfilePatchIn): Response<ProfileOut>

}
