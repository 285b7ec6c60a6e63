package com.calsatec.jiliu.features.knowledgebases.data

/**
 * 知识库仓库。
 *
 * 返结构化 sealed 结果,repository 层不抛异常。
 */
interface KnowledgeBasesRepository {
    /** 拉后端最新知识库列表。失败一律返回 [KnowledgeBasesResult.Failed]。 */
    suspend fun fetchAll(): KnowledgeBasesResult

    /**
     * 创建知识库。[idempotencyKey] 透传给 API。
     */
    suspend fun create(
        name: String,
        description: String?,
        idempotencyKey: String?,
    ): CreateKnowledgeBaseResult

    /** 修改知识库名称/描述。 */
    suspend fun update(
        knowledgeBaseId: String,
        name: String?,
        description: String,
    ): UpdateKnowledgeBaseResult

    /**
     * 删除知识库。
     *
     * 注意:resource 不存在的 404 也返回 [DeleteKnowledgeBaseResult.Deleted]——对"删除"
     * 这个行为语义来说目标已达成。
     */
    suspend fun delete(knowledgeBaseId: String): DeleteKnowledgeBaseResult
}
