/*
 * Outcome of RecordsRepository.deleteRecord; because it is sealed, a when over it needs no else
 * branch.
 */
package com.calsatec.jiliu.features.records.data

import com.calsatec.jiliu.networking.ApiError

/** 删除一条志流记录的结果。 */
sealed interface DeleteRecordResult {
    data object Done : DeleteRecordResult
    data class Failed(val error: ApiError?) : DeleteRecordResult
}
