/*
 * Declares a single GET on api/v1/events whose response body is discarded.
 */
package com.calsatec.jiliu.api.apis

import retrofit2.Response
import retrofit2.http.GET

interface EventsApi {
    @GET("api/v1/events")
    suspend fun eventsApiV1EventsGet(): Response<Unit>
}
