package com.calsatec.jiliu.features.wiki

/**
 * UI state for the wiki-page reader.
 *
 * [bodyMd] is the page body in markdown; [brief]/[updatedAt] are the byline. [gone] marks a page
 * that no longer exists.
 */
data class WikiPageUiState(
    val title: String = "",
    val bodyMd: String = "",
    val pageType: String = "",
    val updatedAt: String = "",
    val brief: String = "",
    val loading: Boolean = true,
    val loaded: Boolean = false,
    val failed: Boolean = false,
    val offline: Boolean = false,
    val gone: Boolean = false,
) {
    /**
     * Skeleton and error only show before the first successful load; once loaded, later loading or
     * failure keeps the content shown.
     */
    val showSkeleton: Boolean get() = !loaded && loading
    val showError: Boolean get() = !loaded && failed
}
