/*
 * Models inline styled pieces of summary text as a closed set of variants, so a `when` over
 * SummaryRun can be exhaustive. Every variant exposes its display text, and Link, PageLink and
 * Timestamp each add a url, page id or seconds.
 */
package com.calsatec.jiliu.features.markdown

sealed interface SummaryRun {
    val text: String

    data class Text(override val text: String) : SummaryRun

    data class Bold(override val text: String) : SummaryRun

    data class Italic(override val text: String) : SummaryRun

    data class Strike(override val text: String) : SummaryRun

    data class Code(override val text: String) : SummaryRun

    data class Link(
        override val text: String,
        val url: String,
    ) : SummaryRun

    data class PageLink(
        override val text: String,
        val pageId: String,
    ) : SummaryRun

    data class Timestamp(
        override val text: String,
        val seconds: Int,
    ) : SummaryRun
}
