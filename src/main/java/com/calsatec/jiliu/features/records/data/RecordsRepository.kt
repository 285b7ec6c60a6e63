package com.calsatec.jiliu.features.records.data

/** 进度汇总单次拉取的页大小。 */
const val CHANGES_PAGE_SIZE = 100

/** 记录分页拉取的默认页大小。 */
const val RECORDS_PAGE_SIZE = 20

/** 记录区访问层：分页读取 + 删除记录 + 重设记忆知识库 + 进度汇总 + 单条详情 + 摘要。 */
interface RecordsRepository {

    /** 分页拉取记录；limit 默认 RECORDS_PAGE_SIZE。 */
    suspend fun fetchRecordsPage(cursor: String?, limit: Int = RECORDS_PAGE_SIZE): RecordsPageResult

    /** 删除一条记录。 */
    suspend fun deleteRecord(recordId: String): DeleteRecordResult

    /** 重设某条记忆关联的知识库。 */
    suspend fun setKnowledgeBases(
        recordId: String,
        knowledgeBaseIds: List<String>,
        idempotencyKey: String?,
    ): SetKnowledgeBasesResult

    /** 进度汇总：从游标处拉取变更；limit 默认 CHANGES_PAGE_SIZE。 */
    suspend fun fetchChanges(cursor: String?, limit: Int = CHANGES_PAGE_SIZE): SyncChangesResult

    /** 单条记忆详情。 */
    suspend fun fetchRecordDetail(recordId: String): RecordDetailResult

    /** 单条记忆摘要。 */
    suspend fun fetchRecordSummary(recordId: String): RecordSummaryResult
}
