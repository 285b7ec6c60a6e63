/*
 * Declares the suspend contract for output listing, either overall or scoped to one knowledge
 * base, plus detail, option lookups, creation and deletion. Both page methods take a nullable
 * cursor, and their limit defaults to OUTPUTS_PAGE_SIZE, which is 20.
 */
package com.calsatec.jiliu.features.outputs.data

import com.calsatec.jiliu.api.models.OutputCreateIn
import com.calsatec.jiliu.api.models.OutputDocOptionsOut
import com.calsatec.jiliu.api.models.OutputImageOptionsOut

/**
 * 产出仓库抽象。
 * 列表 / 详情 / 选项 / 创建 / 删除结果均为有类型变体。
 */
interface OutputsRepository {
    suspend fun fetchPage(cursor: String?, limit: Int = OUTPUTS_PAGE_SIZE): OutputsPageResult
    suspend fun fetchKnowledgeBasePage(
        knowledgeBaseId: String,
        cursor: String?,
        limit: Int = OUTPUTS_PAGE_SIZE,
    ): OutputsPageResult
    suspend fun fetchDetail(outputId: String): OutputDetailResult
    suspend fun docOptions(): OutputOptionsResult<OutputDocOptionsOut>
    suspend fun imageOptions(): OutputOptionsResult<OutputImageOptionsOut>
    /**
     * idempotencyKey is nullable, so a create may be requested without one.
     */
    suspend fun createOutput(
        knowledgeBaseId: String,
        payload: OutputCreateIn,
        idempotencyKey: String?,
    ): CreateOutputResult
    suspend fun deleteOutput(outputId: String): DeleteOutputResult
    /**
     * The two label lookups return plain string-to-string maps rather than a result variant, so
     * their failures are not expressed in the return type.
     */
    suspend fun docTypeLabels(): Map<String, String>
    suspend fun imageStyleLabels(): Map<String, String>
}
