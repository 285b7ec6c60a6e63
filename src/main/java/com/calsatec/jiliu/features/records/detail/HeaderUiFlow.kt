/*
 * Maps each emitted record row to header UI through the view model's toHeaderUi; a null row stays
 * null.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.features.records.db.RecordEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<RecordEntity?>.headerUi(
    model: RecordDetailViewModel,
): Flow<RecordHeaderUi?> = map { it?.let { entity -> with(model) { entity.toHeaderUi() } } }
