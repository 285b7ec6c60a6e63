/*
 * Serializable URL source request; because sourceType is @Contextual, the Json instance needs a
 * SourceType serializer in its SerializersModule to handle a non-null value.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * URL 来源输入.
 *
 * - kind：固定 "url"
 * - url：网页URL
 * - source_type：输入的 url 的链接类型，可不提供
 * - force：默认 false
 *
 */
@Serializable
data class UrlSourceIn(
    val kind: Kind,
    val url: String,
    @Contextual @SerialName("source_type") val sourceType: SourceType? = null,
    val force: Boolean? = false
) {
    /**
     * With one constant, decoding accepts only the string "url" for kind and fails on anything
     * else.
     */
    @Serializable
    enum class Kind(val value: String) {
        @SerialName("url") url("url"),
    }
}
