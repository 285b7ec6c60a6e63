package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Patch body for a wiki page.
 *
 * @param bodyMd Body md value.
 */
@Serializable
public data class WikiPagePatchIn(
    @SerialName("body_md")
    public val bodyMd: String,
)
