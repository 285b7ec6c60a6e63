/*
 * Declares the feedback calls: presigning an upload and creating a feedback entry. Each returns
 * the raw Retrofit Response for the caller to check.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.FeedbackCreateIn
import com.calsatec.jiliu.api.models.FeedbackOut
import com.calsatec.jiliu.api.models.FeedbackUploadPresignIn
import com.calsatec.jiliu.api.models.FeedbackUploadPresignOut
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FeedbackApi {
    /**
     * The Idempotency-Key header is added only when a non-null key is passed.
     */
    @POST("api/v1/feedback")
    suspend fun createFeedbackApiV1FeedbackPost(
        @Body feedbackCreateIn: FeedbackCreateIn,
        @Header("Idempotency-Key") idempotencyKey: String? = null,
    ): Response<FeedbackOut>

    @POST("api/v1/feedback/uploads")
    suspend fun presignFeedbackUploadApiV1FeedbackUploadsPost(@Body feedbackUploadPresignIn: FeedbackUploadPresignIn): Response<FeedbackUploadPresignOut>
}
