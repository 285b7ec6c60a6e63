/*
 * Serializable wiki link endpoint, carrying a UUID id, page type and title.
 */
package com.calsatec.jiliu.api.models

import java.util.UUID

/**
 * The id needs a registered contextual UUID serializer; pageType is written as "page_type".
 */
@kotlinx.serialization.Serializable
data class WikiLinkEndpointOut(
    @kotlinx.serialization.Contextual val id: UUID,
    @kotlinx.serialization.SerialName("page_type") val pageType: String,
    val title: String,
)
