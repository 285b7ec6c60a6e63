/*
 * Outcome of a source submission: accepted with its ingest output, a duplicate with optional
 * record id and message, or a failure with an optional ApiError.
 */
package com.calsatec.jiliu.features.records.ingest

import com.calsatec.jiliu.api.models.SourceIngestOut
import com.calsatec.jiliu.networking.ApiError

sealed interface SubmitSourceResult {
    data class Accepted(val ingest: SourceIngestOut) : SubmitSourceResult
    data class Duplicate(val recordId: String?, val message: String?) : SubmitSourceResult
    data class Failed(val error: ApiError?) : SubmitSourceResult
}
