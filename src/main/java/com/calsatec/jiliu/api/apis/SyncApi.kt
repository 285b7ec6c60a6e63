/*
 * Fetches sync changes page by page through a cursor. The default page size is 100, instead of the
 * 20 used by the other list calls.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.SyncChangesPageOut
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SyncApi {
    @GET("api/v1/sync/changes")
    suspend fun getSyncChangesApiV1SyncChangesGet(@Query("cursor") cursor: kotlin.String? = null, @Query("limit") limit: kotlin.Int? = 100): Response<SyncChangesPageOut>

}
