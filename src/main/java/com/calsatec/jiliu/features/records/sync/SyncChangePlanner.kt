/*
 * Turns one page of sync change rows into a SyncPlan. entityType picks the per-type accumulator,
 * and each accumulator keeps only the last operation for each entity id. Each call to plan creates
 * fresh accumulators, so nothing carries over from one page to the next.
 */
package com.calsatec.jiliu.features.records.sync

import com.calsatec.jiliu.api.models.OutputListItemOut
import com.calsatec.jiliu.api.models.RecordListItemOut
import com.calsatec.jiliu.api.models.SyncChangeItemOut
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 变更汇总/计划单元（纯映射到类型化批次，无状态）：
 *   SyncChangeItemOut[] → SyncPlan{records, outputs}。
 * 同一实体在一批内"后到为准"：
 *   - upsert → 该实体取响应内联的载荷（记录 record / 输出 output）
 *   - delete → 该实体记为删除，且剔除之前累计的 upsert
 * 未知 entity_type → 跳过。
 */
object SyncChangePlanner {
    /**
     * Same tag as the engine, so planner logs appear alongside the sync logs.
     */
    private const val TAG = "RecordsSync"
    // 实体类型与变更类型的字面量。
    const val ENTITY_RECORD = "record"
    /**
     * Compared with entityType in plan.
     */
    const val ENTITY_OUTPUT = "output"
    /**
     * Compared with op in Accumulator.apply.
     */
    const val OP_UPSERT = "upsert"
    const val OP_DELETE = "delete"

    /** 按实体 id 累积一批变更的最终态（后到为准）。 */
    private class Accumulator<T : Any> {
        /**
         * LinkedHashMap keeps each id in the order it was first seen. Updating an existing id does
         * not move it, so results follow first appearance, not the last change.
         */
        private val pending = LinkedHashMap<String, Boolean>()   // id → isDelete(终态标记)
        /**
         * Holds entries only for ids whose latest operation is an upsert, because a delete removes
         * the entry.
         */
        private val bodies = HashMap<String, T>()                // upsert 载荷缓存

        fun apply(change: SyncChangeItemOut, body: T?) {
            // Keys are the string form of entityId; deletes() returns these same strings.
            val id = change.entityId.toString()
            when (change.op) {
                OP_UPSERT -> {
                    // An upsert without a body leaves earlier state untouched: [delete A, bodiless
                    // upsert A] still gives deletes = [A].
                    body ?: return   // upsert 无内联载荷时跳过
                    pending[id] = false
                    bodies[id] = body
                }
                OP_DELETE -> {
                    // A later delete overrides an earlier upsert: [upsert A, delete A] gives
                    // upserts = [] and deletes = [A].
                    pending[id] = true
                    bodies.remove(id)
                }
                else -> JiLiuLog.d(
                    TAG, "跳过不认识的变更类型 op=${change.op}",
                )
            }
        }

        /**
         * A later upsert overrides a delete: [delete A, upsert A] gives upserts = [A's body] and
         * deletes = [].
         */
        fun upserts(): List<T> = pending.mapNotNull { (id, isDelete) ->
            if (isDelete) null else bodies[id]
        }

        /**
         * Ids whose final mark is a delete, in first-seen order.
         */
        fun deletes(): List<String> = pending.filterValues { it }.keys.toList()
    }

    fun plan(items: List<SyncChangeItemOut>): SyncPlan {
        val recordAcc = Accumulator<RecordListItemOut>()
        val outputAcc = Accumulator<OutputListItemOut>()
        for (change in items) {
            when (change.entityType) {
                // Only the payload field matching the type is passed on; for a record row, its
                // output field is ignored.
                ENTITY_RECORD -> recordAcc.apply(change, change.record)
                ENTITY_OUTPUT -> outputAcc.apply(change, change.output)
                else -> JiLiuLog.d(
                    TAG, "跳过不认识的实体类型 entity_type=${change.entityType}",
                )
            }
        }
        // Both batches are always present, possibly empty, for example for an empty items list.
        return SyncPlan(
            records = SyncBatch(upserts = recordAcc.upserts(), deletes = recordAcc.deletes()),
            outputs = OutputSyncBatch(upserts = outputAcc.upserts(), deletes = outputAcc.deletes()),
        )
    }
}
