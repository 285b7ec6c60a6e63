/*
 * Keeps an in-memory list of upload cards and uploads each enqueued file in its own coroutine on
 * the given scope, so one task's failure leaves the others running. enqueue registers an UploadJob
 * under a random card id, adds a blank card, fills in its name, size and badge from the file
 * reader in a separate coroutine, and starts run. Progress callbacks rewrite that card's fraction.
 * On acceptance the job entry and the card are both removed and onAccepted fires; a Duplicate or
 * Failed result marks the card failed and calls onFailed. In that case the job entry is kept, so
 * retry can resubmit with the same idempotency key, and cancel or discard can remove it.
 */
package com.calsatec.jiliu.features.records

import com.calsatec.jiliu.features.records.ingest.IngestRepository
import com.calsatec.jiliu.features.records.ingest.SubmitSourceResult
import com.calsatec.jiliu.features.records.ingest.UploadFileReader
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.support.formatBytes
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * 上传队列：每个任务各自启动上传，单个失败不影响其它。
 * 成功后把任务从内存移除并触发 [onAccepted]；
 * 失败保留 [UploadTaskUi.failed]，可 [retry] 重传（同一 idempotency-key）或 [discard] 删掉。
 */
class RecordsUploadQueue(
    private val scope: CoroutineScope,
    private val ingestRepository: IngestRepository,
    private val fileReader: UploadFileReader,
    private val onAccepted: () -> Unit,
    private val onFailed: (ApiError?) -> Unit,
) {
    /**
     * Every change replaces the list through update, and a card is always found by its id, so
     * cards not matching the id are passed through unchanged.
     */
    private val _tasks = MutableStateFlow<List<UploadTaskUi>>(emptyList())
    val tasks: StateFlow<List<UploadTaskUi>> = _tasks.asStateFlow()

    /**
     * Keyed by card id. An entry survives a failure so that retry can find it, and is removed on
     * acceptance, cancel or discard.
     */
    private val jobs = mutableMapOf<String, UploadJob>()

    /** 入队一个文件 URI（内容 URI 字符串）：读取文件信息填充卡片，同时开始上传。 */
    fun enqueue(fileUri: String, durationSeconds: Long? = null) {
        val id = UUID.randomUUID().toString()
        // The idempotency key is created once per enqueue, separately from the card id, and every
        // retry of this task reuses it.
        jobs[id] = UploadJob(fileUri, idempotencyKey = UUID.randomUUID().toString(), durationSeconds = durationSeconds)
        _tasks.update {
            it + UploadTaskUi(
                id = id, fileName = "", sizeText = null, badgeText = "",
                badgeKind = UploadBadgeKind.Other, progress = null, failed = false,
            )
        }
        // Runs alongside the upload. If readInfo returns null, the card keeps an empty name and a
        // null size. If the card was dropped before the read finishes, the map matches nothing and
        // the list is unchanged.
        scope.launch {
            val info = fileReader.readInfo(fileUri)
            _tasks.update {
                it.map { task ->
                    if (task.id == id) {
                        task.copy(
                            fileName = info?.filename ?: "",
                            sizeText = info?.sizeBytes?.let { bytes ->
                                val text = formatBytes(bytes)
                                "${text.number} ${text.unit}"
                            },
                            badgeText = uploadBadgeText(info?.filename, info?.contentType),
                            badgeKind = uploadBadgeKind(info?.contentType),
                        )
                    } else task
                }
            }
        }
        // Called after the card is added, so progress updates have a card to match.
        run(id)
    }

    /** 取消/丢弃一个任务（移除 UI；进行中的上传也一并停掉）。 */
    fun cancel(id: String) {
        drop(id)
        JiLiuLog.i("Records", "用户取消上传 taskId=$id")
    }

    /** 删掉那条「传爆了」的失败卡片。 */
    fun discard(id: String) {
        drop(id)
        JiLiuLog.i("Records", "用户删掉传爆了的上传 taskId=$id")
    }

    private fun drop(id: String) {
        // Cancelling the stored Job stops an upload still in flight. For an accepted task the
        // entry is already gone, so only the card filter has an effect.
        jobs.remove(id)?.job?.cancel()
        _tasks.update { it.filterNot { t -> t.id == id } }
    }

    /** 重试一个失败的上传；使用同一 idempotency-key。 */
    fun retry(id: String) {
        // Ids with no job entry (already accepted, cancelled or discarded) are ignored.
        if (jobs[id] == null) return
        // Resetting progress to null clears the previous attempt's fraction until the first new
        // callback arrives.
        _tasks.update { it.map { task -> if (task.id == id) task.copy(failed = false, progress = null) else task } }
        JiLiuLog.i("Records", "重试上传 taskId=$id")
        run(id)
    }

    private fun run(id: String) {
        val upload = jobs[id] ?: return
        // The new Job overwrites any earlier one stored for this id, and drop cancels whichever
        // one is current.
        upload.job = scope.launch {
            val result = ingestRepository.submitFile(
                upload.fileUri, upload.idempotencyKey, upload.durationSeconds,
            ) { written, total -> updateProgress(id, written, total) }
            when (result) {
                is SubmitSourceResult.Accepted -> {
                    // Removing the entry here makes a later retry(id) return early.
                    jobs.remove(id)
                    _tasks.update { it.filterNot { t -> t.id == id } }
                    onAccepted()
                }
                is SubmitSourceResult.Duplicate -> {
                    // 上传本不该收到重复：防御性降级按失败处理，标红给用户判定，不让任务一直转圈
                    JiLiuLog.w("Records", "上传收到了链接重复,这条路本不该有,降级按失败处理 taskId=$id")
                    // The job entry is left in place, so the failed card can still be retried or
                    // discarded.
                    _tasks.update { it.map { task -> if (task.id == id) task.copy(failed = true) else task } }
                    onFailed(ApiError(409, ErrorCodes.DUPLICATE_SOURCE, result.message))
                }
                is SubmitSourceResult.Failed -> {
                    _tasks.update { it.map { task -> if (task.id == id) task.copy(failed = true) else task } }
                    JiLiuLog.w("Records", "上传失败 taskId=$id code=${result.error?.code} http=${result.error?.status}")
                    onFailed(result.error)
                }
            }
        }
    }

    private fun updateProgress(id: String, written: Long, total: Long) {
        // For example, written 512 and total 2048 give 0.25. A total of 0 or less gives null, and
        // written above total is clamped to 1.
        val fraction = if (total > 0) (written.toFloat() / total.toFloat()).coerceIn(0f, 1f) else null
        _tasks.update { it.map { task -> if (task.id == id) task.copy(progress = fraction) else task } }
    }

    /**
     * Holds only what run needs to resubmit the same file. It exists only in memory, so it is lost
     * along with the queue.
     */
    private class UploadJob(
        val fileUri: String,
        val idempotencyKey: String,
        val durationSeconds: Long? = null,
        var job: Job? = null,
    )
}
