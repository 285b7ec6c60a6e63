/*
 * Renders the general settings page, with an appearance card for following the system theme and
 * forcing dark mode, and a cache row that shows the cache size and clears it. Appearance
 * preferences come from AppearanceViewModel and cache state from CacheSettingsViewModel, both
 * collected as lifecycle-aware state, so every emission recomposes the page. User actions flow
 * back to the two view models through the callbacks passed down to the private AppearanceCard and
 * SwitchRow composables.
 */
package com.calsatec.jiliu.features.settings

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuSwitch
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.SettingsCard
import com.calsatec.jiliu.designsystem.SettingsGroupLabel
import com.calsatec.jiliu.designsystem.SettingsRow
import com.calsatec.jiliu.designsystem.SettingsRowDivider
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.formatBytes

/** 通用设置：外观（跟随系统 + 深色模式）+ 缓存。 */
@Composable
fun GeneralSettingsScreen(
    onBack: () -> Unit,
    viewModel: AppearanceViewModel = hiltViewModel(),
    cacheViewModel: CacheSettingsViewModel = hiltViewModel(),
) {
    // Read once per composition and passed into setFollowSystem, so the view model receives the
    // system theme that is in effect when the switch is toggled.
    val systemDark = isSystemInDarkTheme()
    val prefs by viewModel.prefs.collectAsStateWithLifecycle()
    val cache by cacheViewModel.uiState.collectAsStateWithLifecycle()

    Box {
        SecondaryPageScaffold(
            title = stringResource(R.string.settings_general_title),
            onBack = onBack,
            contentPadding = PaddingValues(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 26.dp),
        ) {
            SettingsGroupLabel(text = stringResource(R.string.settings_appearance), topPadding = 2.dp)
            // 偏好加载前先占位
            val loaded = prefs
            // The delegated prefs property cannot be smart-cast, so the local copy lets the else
            // branch use it as non-null.
            if (loaded == null) {
                // An empty box with the card's height keeps the cache section from jumping down
                // when the preferences arrive.
                Box(Modifier.fillMaxWidth().height(AppearanceCardHeight))
            } else {
                // The follow-system change is wrapped in a lambda so systemDark is captured
                // alongside the new switch value, while the dark-mode change passes only the
                // switch value.
                AppearanceCard(
                    prefs = loaded,
                    systemDark = systemDark,
                    onFollowSystemChange = { viewModel.setFollowSystem(it, systemDark) },
                    onDarkModeChange = viewModel::setDarkMode,
                )
            }

            SettingsGroupLabel(text = stringResource(R.string.settings_cache), topPadding = 22.dp)
            SettingsCard {
                // A null sizeBytes yields a null value, and formatBytes' number and unit are
                // joined with one space.
                SettingsRow(
                    title = stringResource(R.string.settings_clear_cache),
                    value = cache.sizeBytes?.let { s -> formatBytes(s).let { "${it.number} ${it.unit}" } },
                    onClick = if (cache.clearing) null else cacheViewModel::clearCache,
                )
            }
        }

        // The toast sits in the outer Box after the scaffold, so it is drawn on top of the page,
        // and a null toast gives a null message.
        JiLiuToast(message = cache.toast?.asString(), onDismiss = cacheViewModel::onToastShown)
    }
}

// 外观卡片高度，用于偏好加载前占位。
private val AppearanceCardHeight = 133.dp

/**
 * Builds the two appearance switches from one AppearancePrefs snapshot, so both rows reflect the
 * same state.
 */
@Composable
private fun AppearanceCard(
    prefs: AppearancePrefs,
    systemDark: Boolean,
    onFollowSystemChange: (Boolean) -> Unit,
    onDarkModeChange: (Boolean) -> Unit,
) {
    // 跟随系统开启时以系统为准
    val isDark = if (prefs.followSystem) systemDark else prefs.darkMode

    SettingsCard {
        SwitchRow(
            title = stringResource(R.string.settings_follow_system),
            desc = stringResource(R.string.settings_follow_system_desc),
            checked = prefs.followSystem,
            onCheckedChange = onFollowSystemChange,
            verticalPadding = 14.dp,
            showDivider = true,
        )
        // When followSystem is on, this switch mirrors systemDark, not the stored darkMode, and is
        // disabled. For example, followSystem true, systemDark true and darkMode false shows it
        // checked.
        SwitchRow(
            title = stringResource(R.string.settings_dark_mode),
            desc = null,
            checked = isDark,
            onCheckedChange = onDarkModeChange,
            verticalPadding = 15.dp,
            enabled = !prefs.followSystem, // 跟随系统时置灰，值以系统为准
            showDivider = false,
        )
    }
}

/**
 * Draws a labelled switch row with an optional description and an optional divider below it.
 */
@Composable
private fun SwitchRow(
    title: String,
    desc: String?,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    verticalPadding: Dp,
    enabled: Boolean = true,
    showDivider: Boolean = false,
) {
    val colors = JiLiuTheme.colors
    Column(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = verticalPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The text column takes weight 1f, so it fills the space the switch leaves and the
            // switch stays at the row's end.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // A disabled row dims only the title to text3, since the description is always
                // drawn in text3.
                Text(
                    text = title,
                    fontSize = 15.sp,
                    color = if (enabled) colors.text else colors.text3,
                )
                if (desc != null) {
                    Text(text = desc, fontSize = 12.sp, color = colors.text3)
                }
            }
            JiLiuSwitch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
        }
        // The divider goes inside the outer Column, below the padded Row, so it spans the full row
        // width.
        if (showDivider) SettingsRowDivider()
    }
}
