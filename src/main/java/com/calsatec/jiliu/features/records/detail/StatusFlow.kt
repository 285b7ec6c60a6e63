/*
 * Maps each record row to its status string; a missing row emits null.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.features.records.db.RecordEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<RecordEntity?>.statusOf(): Flow<String?> = map { it?.status }
