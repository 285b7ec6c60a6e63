/*
 * Outcome of RecordsRepository.fetchRecordsPage; unlike the detail and summary results, it has no
 * NotFound case.
 */
package com.calsatec.jiliu.features.records.data

import com.calsatec.jiliu.api.models.RecordPageOut
import com.calsatec.jiliu.networking.ApiError

/** 分页拉取志流记录的结果。 */
sealed interface RecordsPageResult {
    data class Loaded(val page: RecordPageOut) : RecordsPageResult
    data class Failed(val error: ApiError?) : RecordsPageResult
}
