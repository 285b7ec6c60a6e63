/*
 * Describes how a source should be opened; every variant carries the URL it opens, and some add a
 * MIME type or a markdown flag.
 */
package com.calsatec.jiliu.features.records.detail.source

sealed interface SourceOpenPlan {
    val url: String

    data class Browser(override val url: String) : SourceOpenPlan

    data class SystemApp(override val url: String, val mimeType: String?) : SourceOpenPlan

    data class ImageViewer(override val url: String) : SourceOpenPlan

    data class TextReader(
        override val url: String,
        val markdown: Boolean,
    ) : SourceOpenPlan
}
