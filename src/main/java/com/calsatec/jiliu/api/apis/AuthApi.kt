/*
 * Declares the authentication HTTP calls as a Retrofit service interface, whose implementation
 * Retrofit builds at runtime from these annotations. Each method suspends and returns the raw
 * Response, so a non-2xx status comes back as a value the caller must check rather than as an
 * exception. Paths have no leading slash, so they resolve under the base URL's path.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.AuthConfigOut
import com.calsatec.jiliu.api.models.LogoutRequest
import com.calsatec.jiliu.api.models.MeOut
import com.calsatec.jiliu.api.models.OAuthLoginRequest
import com.calsatec.jiliu.api.models.PhoneRegisterRequest
import com.calsatec.jiliu.api.models.PhoneVerifyOtpOut
import com.calsatec.jiliu.api.models.PhoneVerifyOtpRequest
import com.calsatec.jiliu.api.models.RefreshRequest
import com.calsatec.jiliu.api.models.SendOtpRequest
import com.calsatec.jiliu.api.models.TokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {
    /**
     * A Response<Unit> discards any body, so only the status and headers carry the result here and
     * for the other Unit calls.
     */
    @POST("api/v1/auth/logout")
    suspend fun logoutApiV1AuthLogoutPost(@Body logoutRequest: LogoutRequest): Response<Unit>

    @GET("api/v1/auth/identities")
    suspend fun listIdentitiesApiV1AuthIdentitiesGet(): Response<Unit>

    /**
     * The provider string is URL-encoded into the path segment, and the optional X-Client header
     * is left off the request when it is null.
     */
    @POST("api/v1/auth/oauth/{provider}")
    suspend fun oauthLoginApiV1AuthOauthProviderPost(
        @Path("provider") provider: String,
        @Body oauthLoginRequest: OAuthLoginRequest,
        @Header("X-Client") xClient: String? = null,
    ): Response<TokenResponse>

    @POST("api/v1/auth/identities/bind")
    suspend fun bindIdentityApiV1AuthIdentitiesBindPost(): Response<Unit>

    /**
     * X-Client is the first parameter here, unlike in the other calls, so a positional caller must
     * pass the refresh body second or name the arguments.
     */
    @POST("api/v1/auth/refresh")
    suspend fun refreshApiV1AuthRefreshPost(
        @Header("X-Client") xClient: String? = null,
        @Body refreshRequest: RefreshRequest,
    ): Response<TokenResponse>

    @POST("api/v1/auth/phone/verify-otp")
    suspend fun phoneVerifyOtpApiV1AuthPhoneVerifyOtpPost(
        @Body phoneVerifyOtpRequest: PhoneVerifyOtpRequest,
        @Header("X-Client") xClient: String? = null,
    ): Response<PhoneVerifyOtpOut>

    @POST("api/v1/auth/phone/register")
    suspend fun phoneRegisterApiV1AuthPhoneRegisterPost(
        @Body phoneRegisterRequest: PhoneRegisterRequest,
        @Header("X-Client") xClient: String? = null,
    ): Response<TokenResponse>

    @GET("api/v1/auth/me")
    suspend fun meApiV1AuthMeGet(): Response<MeOut>

    @GET("api/v1/auth/config")
    suspend fun authConfigApiV1AuthConfigGet(): Response<AuthConfigOut>

    @POST("api/v1/auth/phone/send-otp")
    suspend fun phoneSendOtpApiV1AuthPhoneSendOtpPost(@Body sendOtpRequest: SendOtpRequest): Response<Unit>
}
