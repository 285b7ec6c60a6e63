/*
 * Emits true only while the remote summary's status equals "processing"; a missing summary yields
 * false.
 */
package com.calsatec.jiliu.features.records.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<RecordDetailViewModel.RemoteBits>.processingStatus(): Flow<Boolean> =
    map { it.summary?.status == "processing" }
