package com.calsatec.jiliu.features.home

import com.calsatec.jiliu.api.models.MembershipTier
import com.calsatec.jiliu.api.models.StorageUsageOut

/**
 * UI state of the home screen.
 *
 * `membershipTier` and `storage` stay null until they are known; `storageLoading` and
 * `storageFailed` describe the storage-usage fetch. `pastePrompt` is the pending paste
 * prompt's text, or null when there is none.
 */
data class HomeUiState(
    val displayName: String = "",
    val membershipTier: MembershipTier? = null,
    val loggingOut: Boolean = false,
    val selectedTab: HomeTab = HomeTab.Input,
    val networkDegraded: Boolean = false,
    val storage: StorageUsageOut? = null,
    val storageLoading: Boolean = false,
    val storageFailed: Boolean = false,
    val pastePrompt: String? = null,
)
