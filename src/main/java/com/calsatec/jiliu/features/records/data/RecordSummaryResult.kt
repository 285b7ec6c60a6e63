/*
 * Outcome of RecordsRepository.fetchRecordSummary; NotFound lets callers tell an absent record
 * apart from a failed request.
 */
package com.calsatec.jiliu.features.records.data

import com.calsatec.jiliu.api.models.RecordSummaryOut
import com.calsatec.jiliu.networking.ApiError

/** 获取单条记忆摘要的结果。 */
sealed interface RecordSummaryResult {
    data class Loaded(val summary: RecordSummaryOut) : RecordSummaryResult
    data object NotFound : RecordSummaryResult
    data class Failed(val error: ApiError?) : RecordSummaryResult
}
