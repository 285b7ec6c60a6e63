package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.AppUpdateCheckOut
import com.calsatec.jiliu.api.models.AppUpdateEventsIn
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each call returns a Retrofit Response, so a non-2xx status comes back without throwing and
 * callers must check isSuccessful. Null optional query values are left out of the check URL.
 */
interface AppUpdatesApi {
    /**
     * Report Events
     * @param appUpdateEventsIn
     * @return [Unit]
     */
    @POST("api/v1/app-updates/events")
    suspend fun reportEventsApiV1AppUpdatesEventsPost(@Body appUpdateEventsIn: AppUpdateEventsIn): Response<Unit>

    /**
     * Check Update
     *
     * @param appId
     * @param platform
     * @param versionCode
     * @param versionName
     * @param channel
     * @param deviceId
     * @param osSdk
     * @return [AppUpdateCheckOut]
     */
    @GET("api/v1/app-updates/check")
    suspend fun checkUpdateApiV1AppUpdatesCheckGet(@Query("app_id") appId: String, @Query("platform") platform: String, @Query("version_code") versionCode: Int, @Query("version_name") versionName: String? = null, @Query("channel") channel: String? = null, @Query("device_id") deviceId: String? = null, @Query("os_sdk") osSdk: Int? = null): Response<AppUpdateCheckOut>

}
