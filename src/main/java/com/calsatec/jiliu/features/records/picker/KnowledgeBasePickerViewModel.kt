package com.calsatec.jiliu.features.records.picker

import com.calsatec.jiliu.networking.ApiError
import kotlinx.serialization.json.JsonPrimitive

private const val HTTP_UNPROCESSABLE_ENTITY = 422

// 422 KnowledgeBaseSourceLimitExceeded → 被拒的知识库 id。
private fun ApiError.fullKnowledgeBaseId(): String? {
  // Both the status and the code must match. Any other error gives null.
  if (status != HTTP_UNPROCESSABLE_ENTITY || code != "KnowledgeBaseSourceLimitExceeded") return null
  // Only a non-blank JSON string counts. A number, null, object or blank id gives null.
  return (detail?.get("knowledge_base_id") as? JsonPrimitive)?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }
}

// 上限值，详情给 limit；缺失时为 "?"。
private fun ApiError?.fullLimit(): String = (this?.detail?.get("limit") as? JsonPrimitive)?.content ?: "?"
