/*
 * Outcome of RecordsRepository.fetchRecordDetail, which keeps a missing record (NotFound) apart
 * from other failures.
 */
package com.calsatec.jiliu.features.records.data

import com.calsatec.jiliu.api.models.RecordDetailOut
import com.calsatec.jiliu.networking.ApiError

/** 获取单条记忆详情的结果。 */
sealed interface RecordDetailResult {
    data class Loaded(val detail: RecordDetailOut) : RecordDetailResult
    data object NotFound : RecordDetailResult
    /**
     * error is nullable, so a failure may arrive without any ApiError.
     */
    data class Failed(val error: ApiError?) : RecordDetailResult
}
