/*
 * Limits on feedback text, contact and screenshot count, plus the contract for submitting one
 * feedback under an idempotency key.
 */
package com.calsatec.jiliu.features.feedback.data

const val FEEDBACK_CONTENT_MAX_LENGTH = 500

const val FEEDBACK_CONTACT_MAX_LENGTH = 100

const val FEEDBACK_MAX_SCREENSHOTS = 9

interface FeedbackRepository {

    suspend fun submit(
        content: String,
        contact: String?,
        screenshotUris: List<String>,
        clientInfo: Map<String, String>,
        idempotencyKey: String,
    ): SubmitFeedbackResult
}
