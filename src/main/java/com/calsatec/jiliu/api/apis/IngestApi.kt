/*
 * Declares source creation and upload presigning as suspending Retrofit calls that return raw
 * Responses.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.Payload
import com.calsatec.jiliu.api.models.SourceIngestOut
import com.calsatec.jiliu.api.models.UploadPresignIn
import com.calsatec.jiliu.api.models.UploadPresignOut
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface IngestApi {
    /**
     * Both optional headers are dropped when null, so a call given only a payload sends neither
     * Idempotency-Key nor X-Client.
     */
    @POST("api/v1/sources")
    suspend fun createSourceApiV1SourcesPost(
        @Body payload: Payload,
        @Header("Idempotency-Key") idempotencyKey: String? = null,
        @Header("X-Client") xClient: String? = null,
    ): Response<SourceIngestOut>

    @POST("api/v1/uploads")
    suspend fun presignUploadApiV1UploadsPost(@Body uploadPresignIn: UploadPresignIn): Response<UploadPresignOut>
}
