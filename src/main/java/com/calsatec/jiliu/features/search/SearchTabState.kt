package com.calsatec.jiliu.features.search

/**
 * Holds the paging and status flags for one search tab; a null nextCursor means no further page
 * can be requested.
 */
data class SearchTabState(
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val loaded: Boolean = false,
    val failed: Boolean = false,
    val offline: Boolean = false,
    val nextCursor: String? = null,
)
