/*
 * Renders the side panel of the app's navigation drawer: a scrollable column with the user's name,
 * a storage card, grouped settings rows and a logout button. Every tap is handed to a caller
 * callback, so the sheet itself never loads storage, navigates or logs out. Its only local state
 * is whether the logout confirmation is showing. The logout button sets that state, and the dialog
 * clears it on dismiss or just before calling onConfirmLogout. MemberBadge chooses the membership
 * row's badge from the tier and is skipped when the tier is null.
 */
package com.calsatec.jiliu.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.MembershipTier
import com.calsatec.jiliu.api.models.StorageUsageOut
import com.calsatec.jiliu.designsystem.ConfirmDialog
import com.calsatec.jiliu.designsystem.SettingsCard
import com.calsatec.jiliu.designsystem.SettingsRow
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.membership.MemberTierBadge

/** App 主导航抽屉的侧栏内容。 */
@Composable
fun AppDrawerSheet(
    drawerState: DrawerState,
    displayName: String,
    membershipTier: MembershipTier?,
    storage: StorageUsageOut?,
    storageLoading: Boolean,
    storageFailed: Boolean,
    onRetryStorage: () -> Unit,
    loggingOut: Boolean,
    onOpenGeneralSettings: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenMembership: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenHelpFeedback: () -> Unit,
    onOpenDeleteAccount: () -> Unit,
    onConfirmLogout: () -> Unit,
) {
    // Held with remember so it survives recomposition. It starts false, and only the logout button
    // sets it to true.
    var showLogoutConfirm by remember { mutableStateOf(false) }
    val colors = JiLiuTheme.colors

    // The width is fixed at 300dp, and only the end-side corners are rounded. WindowInsets(left =
    // 0) gives all-zero insets, so the sheet adds no system-bar inset; the Column pads for the
    // status and navigation bars instead.
    ModalDrawerSheet(
        drawerState = drawerState,
        modifier = Modifier.width(300.dp),
        drawerShape = RoundedCornerShape(topStart = 0.dp, topEnd = 22.dp, bottomEnd = 22.dp, bottomStart = 0.dp),
        drawerContainerColor = colors.background,
        drawerTonalElevation = 0.dp,
        windowInsets = WindowInsets(left = 0),
    ) {
        // verticalScroll comes before the padding modifiers, so the bar insets and margins sit
        // inside the scrolled content and scroll with it. Without the scroll, a short screen would
        // cut off the lower groups and the logout button. Every child is 16dp apart.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 18.dp)
                .padding(top = 12.dp, bottom = 26.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // ifBlank also catches whitespace-only names, so "  " shows the fallback string just
            // as "" does.
            Text(
                text = displayName.ifBlank { stringResource(R.string.drawer_nickname_fallback) },
                color = colors.text,
                fontSize = 21.sp,
                fontWeight = FontWeight.SemiBold,
            )

            // 存储用量卡
            DrawerStorageCard(
                storage = storage,
                isLoading = storageLoading,
                isFailed = storageFailed,
                onRetry = onRetryStorage,
            )

            // 通用设置（单独一组）
            SettingsCard {
                SettingsRow(title = stringResource(R.string.drawer_general), onClick = onOpenGeneralSettings)
            }

            // 个人资料 / 会员
            SettingsCard {
                SettingsRow(title = stringResource(R.string.drawer_profile), showChevron = true, onClick = onOpenProfile)
                // A null tier passes null as trailing, so the row has no badge at all rather than
                // an empty slot.
                SettingsRow(
                    title = stringResource(R.string.drawer_member),
                    onClick = onOpenMembership,
                    trailing = if (membershipTier != null) { { MemberBadge(membershipTier) } } else null,
                )
            }

            // 帮助中心 / 关于我们
            SettingsCard {
                SettingsRow(title = stringResource(R.string.drawer_help), showChevron = true, onClick = onOpenHelpFeedback)
                SettingsRow(title = stringResource(R.string.drawer_about), onClick = onOpenAbout)
            }

            // 注销
            SettingsCard {
                SettingsRow(title = stringResource(R.string.drawer_delete_account), onClick = onOpenDeleteAccount)
            }

            // This only opens the confirmation; nothing is logged out until the dialog confirms.
            LogoutButton(onClick = { showLogoutConfirm = true })
        }
    }

    // The dialog is composed outside the drawer sheet, so it is not laid out inside the 300dp
    // scrolling column.
    if (showLogoutConfirm) {
        // onConfirm hides the dialog before calling onConfirmLogout, so the caller's callback runs
        // after the flag is cleared.
        LogoutConfirmDialog(
            loggingOut = loggingOut,
            onDismiss = { showLogoutConfirm = false },
            onConfirm = { showLogoutConfirm = false; onConfirmLogout() },
        )
    }
}

/** 会员徽标：免费用户显示中性胶囊，其他等级用 MemberTierBadge。 */
@Composable
private fun MemberBadge(tier: MembershipTier) {
    // 不占布局高度，内容按自身高度溢出绘制
    val modifier = Modifier.height(0.dp).wrapContentHeight(unbounded = true)
    // The label comes from the tier. For example, max gives drawer_member_badge_max, and any other
    // non-free value, pro included, gives drawer_member_badge_pro.
    when (tier) {
        MembershipTier.free -> {
            val colors = JiLiuTheme.colors
            // The shared zero-height modifier comes first, so clip, background and padding size
            // themselves to the overflowing text. The pill is then 13sp of line height plus 3dp
            // above and below, drawn without growing the row.
            Text(
                text = stringResource(R.string.drawer_member_badge_free),
                modifier = modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(colors.sunken)
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = colors.text3,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 13.sp,
            )
        }
        else -> MemberTierBadge(
            tier,
            stringResource(
                if (tier == MembershipTier.max) R.string.drawer_member_badge_max else R.string.drawer_member_badge_pro
            ),
            modifier = modifier,
        )
    }
}

/** 退出登录（独立描边红字按钮）。 */
@Composable
private fun LogoutButton(onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    // clip and border use the same 14dp shape, so the fill, the outline and the click ripple line
    // up. clickable is placed before padding, so the whole box, padding included, responds to
    // taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surface)
            .border(1.dp, colors.border, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.home_logout),
            color = colors.danger,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Wraps ConfirmDialog with the logout strings. loggingOut is passed as loading so the dialog can
 * show a logout in progress, and both callbacks go straight through to the caller.
 */
@Composable
private fun LogoutConfirmDialog(
    loggingOut: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    ConfirmDialog(
        title = stringResource(R.string.logout_dialog_title),
        description = stringResource(R.string.logout_dialog_desc),
        confirmText = stringResource(R.string.logout_confirm),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        loading = loggingOut,
    )
}
