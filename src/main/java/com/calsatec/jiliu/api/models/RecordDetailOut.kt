/*
 * Describes one record's detail as exchanged in JSON: kotlinx.serialization maps each snake_case
 * key onto a property, and the knowledge base list holds nested KnowledgeBaseBrief objects.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings every key must be present, though the
 * nullable ones may be null. Both UUID uses are contextual, so they need a UUID serializer
 * registered in the Json's serializers module.
 */
@Serializable
data class RecordDetailOut(
    @Contextual val id: UUID,
    val title: String?,
    val summary: String?,
    @SerialName("source_type") val sourceType: String,
    val status: String,
    @SerialName("failure_code") val failureCode: String?,
    @SerialName("knowledge_bases") val knowledgeBases: List<KnowledgeBaseBrief>,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    // AI 摘要生成状态。
    @SerialName("summary_status") val summaryStatus: String?,
    // 记录的原始 URL。
    @SerialName("source_url") val sourceUrl: String?,
    // 源文件下载地址；无文件为 null。
    @SerialName("source_file_url") val sourceFileUrl: String?,
    @SerialName("mime_type") val mimeType: String?,
    @SerialName("content_chars") val contentChars: Int?,
    // 这条记录 AI 可读取的字数上限。
    @SerialName("ai_read_limit_chars") val aiReadLimitChars: Int,
    // 未读取到视频转写内容的原因。
    @SerialName("transcript_skip_reason") val transcriptSkipReason: String?,
    // 自动分类时被丢弃的知识库 id。
    @SerialName("auto_categorize_dropped_kb_ids") val autoCategorizeDroppedKbIds: List<@Contextual UUID>?
)
