/*
 * Exposes the record endpoints: fetching, listing and deleting records, reading or regenerating a
 * record's summary, and setting which knowledge bases a record belongs to. The summary has a GET
 * that reads the current summary and a POST that requests a new one using RecordSummaryCreateIn.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.RecordDetailOut
import com.calsatec.jiliu.api.models.RecordKnowledgeBasesOut
import com.calsatec.jiliu.api.models.RecordKnowledgeBasesPutIn
import com.calsatec.jiliu.api.models.RecordPageOut
import com.calsatec.jiliu.api.models.RecordSummaryCreateIn
import com.calsatec.jiliu.api.models.RecordSummaryCreateOut
import com.calsatec.jiliu.api.models.RecordSummaryOut
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RecordsApi {
    @DELETE("api/v1/records/{record_id}")
    suspend fun deleteRecordApiV1RecordsRecordIdDelete(@Path("record_id") recordId: java.util.UUID): Response<Unit>

    @GET("api/v1/records/{record_id}")
    suspend fun getRecordApiV1RecordsRecordIdGet(@Path("record_id") recordId: java.util.UUID): Response<RecordDetailOut>

    @GET("api/v1/records/{record_id}/summary")
    suspend fun getRecordSummaryApiV1RecordsRecordIdSummaryGet(@Path("record_id") recordId: java.util.UUID): Response<RecordSummaryOut>

    /**
     * Pages by cursor with a default limit of 20. A null cursor or limit is left out of the query
     * string.
     */
    @GET("api/v1/records")
    suspend fun listRecordsApiV1RecordsGet(@Query("cursor") cursor: kotlin.String? = null, @Query("limit") limit: kotlin.Int? = 20): Response<RecordPageOut>

    /**
     * The optional Idempotency-Key is sent only when it is non-null, which lets a retried
     * regenerate be marked as the same request.
     */
    @POST("api/v1/records/{record_id}/summary")
    suspend fun regenerateRecordSummaryApiV1RecordsRecordIdSummaryPost(@Path("record_id") recordId: java.util.UUID, @Body recordSummaryCreateIn: RecordSummaryCreateIn, @Header("Idempotency-Key") idempotencyKey: kotlin.String? = null): Response<RecordSummaryCreateOut>

    /**
     * As a PUT, the body states the record's full set of knowledge bases rather than a change to
     * that set. This call also takes an optional Idempotency-Key.
     */
    @PUT("api/v1/records/{record_id}/knowledge-bases")
    suspend fun setRecordKnowledgeBasesApiV1RecordsRecordIdKnowledgeBasesPut(@Path("record_id") recordId: java.util.UUID, @Body recordKnowledgeBasesPutIn: RecordKnowledgeBasesPutIn, @Header("Idempotency-Key") idempotencyKey: kotlin.String? = null): Response<RecordKnowledgeBasesOut>

}
