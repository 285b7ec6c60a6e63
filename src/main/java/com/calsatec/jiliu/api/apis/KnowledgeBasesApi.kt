/*
 * Declares the Retrofit endpoints for creating, listing, updating and deleting knowledge bases,
 * and for fetching one base's graph and its records page by page. Each method is a suspend call
 * that returns a Response, so HTTP error statuses come back as a response to inspect rather than
 * as exceptions.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.KnowledgeBaseCreateIn
import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import com.calsatec.jiliu.api.models.KnowledgeBaseUpdateIn
import com.calsatec.jiliu.api.models.KnowledgeBasesOut
import com.calsatec.jiliu.api.models.RecordPageOut
import com.calsatec.jiliu.api.models.WikiGraphOut
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface KnowledgeBasesApi {
    /**
     * Retrofit leaves out the Idempotency-Key header when it is null. By the common convention for
     * this header, a retried create should reuse the key of its first attempt.
     */
    @POST("api/v1/knowledge-bases")
    suspend fun createKnowledgeBaseApiV1KnowledgeBasesPost(@Body knowledgeBaseCreateIn: KnowledgeBaseCreateIn, @Header("Idempotency-Key") idempotencyKey: kotlin.String? = null): Response<KnowledgeBaseOut>

    /**
     * Response<Unit> has no body, so success can only be read from the status code.
     */
    @DELETE("api/v1/knowledge-bases/{knowledge_base_id}")
    suspend fun deleteKnowledgeBaseApiV1KnowledgeBasesKnowledgeBaseIdDelete(@Path("knowledge_base_id") knowledgeBaseId: java.util.UUID): Response<Unit>

    @GET("api/v1/knowledge-bases/{knowledge_base_id}/graph")
    suspend fun getKnowledgeBaseGraphApiV1KnowledgeBasesKnowledgeBaseIdGraphGet(@Path("knowledge_base_id") knowledgeBaseId: java.util.UUID): Response<WikiGraphOut>

    /**
     * The limit defaults to 20. Passing null for the cursor or the limit drops that query
     * parameter entirely.
     */
    @GET("api/v1/knowledge-bases/{knowledge_base_id}/records")
    suspend fun listKnowledgeBaseRecordsApiV1KnowledgeBasesKnowledgeBaseIdRecordsGet(@Path("knowledge_base_id") knowledgeBaseId: java.util.UUID, @Query("cursor") cursor: kotlin.String? = null, @Query("limit") limit: kotlin.Int? = 20): Response<RecordPageOut>

    @GET("api/v1/knowledge-bases")
    suspend fun listKnowledgeBasesApiV1KnowledgeBasesGet(): Response<KnowledgeBasesOut>

    @PATCH("api/v1/knowledge-bases/{knowledge_base_id}")
    suspend fun updateKnowledgeBaseApiV1KnowledgeBasesKnowledgeBaseIdPatch(@Path("knowledge_base_id") knowledgeBaseId: java.util.UUID, @Body knowledgeBaseUpdateIn: KnowledgeBaseUpdateIn): Response<KnowledgeBaseOut>

}
