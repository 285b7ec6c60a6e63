/*
 * Outcome of one RecordsRepository.fetchChanges call; Loaded holds a single SyncChangesPageOut,
 * one page per call.
 */
package com.calsatec.jiliu.features.records.data

import com.calsatec.jiliu.api.models.SyncChangesPageOut
import com.calsatec.jiliu.networking.ApiError

/** 进度汇总的一次拉取结果。 */
sealed interface SyncChangesResult {
    data class Loaded(val page: SyncChangesPageOut) : SyncChangesResult
    data class Failed(val error: ApiError?) : SyncChangesResult
}
