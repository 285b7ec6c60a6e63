package com.calsatec.jiliu.features.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SettingsRow

// Settings card content: the "clear cache" row with the placeholder cache size.
internal val clearCacheCardContent: @Composable (ColumnScope.() -> Unit) =
    { SettingsRow(title = stringResource(R.string.settings_clear_cache), value = PlaceholderData.CACHE_SIZE) }
