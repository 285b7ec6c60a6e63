package com.calsatec.jiliu.features.records.ingest

/**
 * 入口提交(文本 / URL / 文件)的仓库接口,结果统一为 [SubmitSourceResult]。
 */
interface IngestRepository {
    /** 提交一段纯文本。 */
    suspend fun submitText(text: String, idempotencyKey: String): SubmitSourceResult

    /** 提交 URL;[onPhase] 回报提交所处阶段。 */
    suspend fun submitUrl(
        text: String,
        idempotencyKey: String,
        force: Boolean = false,
        onPhase: (SubmitPhase) -> Unit = {},
    ): SubmitSourceResult

    /**
     * 提交本地文件。[durationSeconds] 为音视频时长(读不出传 null),
     * [onProgress] 回报上传进度。
     */
    suspend fun submitFile(
        fileUri: String,
        idempotencyKey: String,
        durationSeconds: Long? = null,
        onProgress: (sent: Long, total: Long) -> Unit = { _, _ -> },
    ): SubmitSourceResult
}
