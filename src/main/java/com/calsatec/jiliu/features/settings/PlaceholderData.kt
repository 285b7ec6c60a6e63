package com.calsatec.jiliu.features.settings

// Placeholder only: the cache size is hardcoded.
internal object PlaceholderData {
    /**
     * Shown verbatim as the clear-cache row value, so it never reflects actual storage.
     */
    const val CACHE_SIZE: String = "23.4 MB"
}
