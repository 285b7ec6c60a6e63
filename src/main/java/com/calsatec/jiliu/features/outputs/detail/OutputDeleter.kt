/*
 * Runs one output deletion per suspend call; the repository's result alone decides whether any
 * local step runs. On failure only a warning with the error's code and HTTP status is logged and
 * the same result goes back to the caller.
 */
package com.calsatec.jiliu.features.outputs.detail

import com.calsatec.jiliu.features.outputs.data.DeleteOutputResult
import com.calsatec.jiliu.features.outputs.data.OutputsRepository
import com.calsatec.jiliu.features.outputs.db.OutputsLocalStore
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject

/**
 * 输出记录删除串联器：删除云端副本 → 成功后清本地缓存（[OutputsLocalStore]）→ 触发一次同步
 * （[RecordsSyncEngine.requestSync]）→ 清该 id 的进度。**云端失败不动本地缓存**，直接返回失败结果。
 */
class OutputDeleter @Inject constructor(
    private val repository: OutputsRepository,
    private val localStore: OutputsLocalStore,
    private val syncEngine: RecordsSyncEngine,
    private val progressTracker: OutputProgressTracker,
) {
    suspend fun delete(outputId: String): DeleteOutputResult {
        val result = repository.deleteOutput(outputId)
        // Any result other than Done is handled as Failed here. Its error may be null, so the log
        // then shows null for code and http.
        if (result != DeleteOutputResult.Done) {
            val err = (result as DeleteOutputResult.Failed).error
            JiLiuLog.w(
                TAG,
                "删除输出失败 outputId=$outputId code=${err?.code} http=${err?.status}",
            )
            // 失败：不动本地缓存，直接返回失败结果。
            return result
        }
        // Reached only after the server confirmed Done.
        localStore.deleteById(outputId)
        syncEngine.requestSync()
        // 删除后清除该输出的进度。
        progressTracker.remove(outputId)
        JiLiuLog.i(TAG, "删除输出成功 outputId=$outputId")
        // Returns the same Done object the repository gave.
        return result
    }

    private companion object {
        const val TAG = "OutputDelete"
    }
}
