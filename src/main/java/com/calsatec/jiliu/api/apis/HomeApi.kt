/*
 * Declares the overview fetch and three searches, over records, knowledge bases and outputs.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.KnowledgeBasesOut
import com.calsatec.jiliu.api.models.OutputPageOut
import com.calsatec.jiliu.api.models.OverviewOut
import com.calsatec.jiliu.api.models.RecordPageOut
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {
    @GET("api/v1/overview")
    suspend fun getOverviewApiV1OverviewGet(): Response<OverviewOut>

    /**
     * The q parameter is required, while a null cursor is omitted and limit defaults to 20. A
     * first page therefore sends q and limit=20, with q URL-encoded.
     */
    @GET("api/v1/search")
    suspend fun searchRecordsApiV1SearchGet(
        @Query("q") q: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = 20,
    ): Response<RecordPageOut>

    /**
     * Unlike the other two searches, this one takes no cursor or limit.
     */
    @GET("api/v1/search/knowledge-bases")
    suspend fun searchKnowledgeBasesApiV1SearchKnowledgeBasesGet(@Query("q") q: String): Response<KnowledgeBasesOut>

    @GET("api/v1/search/outputs")
    suspend fun searchOutputsApiV1SearchOutputsGet(
        @Query("q") q: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = 20,
    ): Response<OutputPageOut>
}
