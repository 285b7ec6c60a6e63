/*
 * Contract for reading a local media file's duration in seconds; null means unknown.
 */
package com.calsatec.jiliu.features.records.ingest

/** 本地上传媒体时长预读。只读 metadata;读不出返 null。 */
interface MediaDurationReader {
    suspend fun durationSeconds(fileUri: String): Long?
}
