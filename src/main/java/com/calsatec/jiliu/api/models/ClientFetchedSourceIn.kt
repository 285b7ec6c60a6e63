/*
 * Serializable request body carrying a URL and its HTML fetched by the client; source_type and
 * force may be omitted.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Client submitted raw HTML after local fetch. */
@Serializable
data class ClientFetchedSourceIn(
    @SerialName("kind") val kind: Kind,
    @SerialName("url") val url: String,
    @SerialName("html") val html: String,
    @Contextual @SerialName("source_type") val sourceType: SourceType? = null,
    @SerialName("force") val force: Boolean? = false,
) {
    @Serializable
    enum class Kind(val value: String) {
        /**
         * This is the only constant, so the kind field must serialize as client_fetched.
         */
        @SerialName("client_fetched") client_fetched("client_fetched"),
    }
}
