/*
 * Wraps the output endpoints: creating an output under a knowledge base, and reading, listing or
 * deleting outputs. Creation is nested under the knowledge-base path, while detail and delete use
 * the flat outputs path. Those later calls therefore need only the output id, not the base id.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.OutputCreateIn
import com.calsatec.jiliu.api.models.OutputCreateOut
import com.calsatec.jiliu.api.models.OutputDetailOut
import com.calsatec.jiliu.api.models.OutputPageOut
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OutputsApi {
    /**
     * A null idempotencyKey omits the header. A retried create should send the same key as its
     * first attempt.
     */
    @POST("api/v1/knowledge-bases/{knowledge_base_id}/outputs")
    suspend fun createOutputApiV1KnowledgeBasesKnowledgeBaseIdOutputsPost(@Path("knowledge_base_id") knowledgeBaseId: java.util.UUID, @Body outputCreateIn: OutputCreateIn, @Header("Idempotency-Key") idempotencyKey: kotlin.String? = null): Response<OutputCreateOut>

    @DELETE("api/v1/outputs/{output_id}")
    suspend fun deleteOutputApiV1OutputsOutputIdDelete(@Path("output_id") outputId: java.util.UUID): Response<Unit>

    @GET("api/v1/outputs/{output_id}")
    suspend fun getOutputApiV1OutputsOutputIdGet(@Path("output_id") outputId: java.util.UUID): Response<OutputDetailOut>

    @GET("api/v1/knowledge-bases/{knowledge_base_id}/outputs")
    suspend fun listKnowledgeBaseOutputsApiV1KnowledgeBasesKnowledgeBaseIdOutputsGet(@Path("knowledge_base_id") knowledgeBaseId: java.util.UUID, @Query("cursor") cursor: kotlin.String? = null, @Query("limit") limit: kotlin.Int? = 20): Response<OutputPageOut>

    /**
     * Unlike the call above, this list is not scoped to one knowledge base. It pages by cursor and
     * returns 20 items unless a limit is given.
     */
    @GET("api/v1/outputs")
    suspend fun listOutputsApiV1OutputsGet(@Query("cursor") cursor: kotlin.String? = null, @Query("limit") limit: kotlin.Int? = 20): Response<OutputPageOut>

}
