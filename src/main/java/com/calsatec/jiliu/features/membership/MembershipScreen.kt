/*
 * Renders the membership center page from a MembershipUiState. The scaffold shows one of three
 * bodies: a centered spinner while loading, a retryable error view after a failed load, or the
 * member content. The member content is a name row with a tier badge, a subtitle, the plan card,
 * an inert "not subscribable" button and an auto-renew note. These composables keep no state of
 * their own. The caller supplies the state, and the back, retry and tab callbacks are only
 * forwarded.
 */
package com.calsatec.jiliu.features.membership

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

// 会员中心：标题行（大号昵称 + 会员徽标）+ 会员方案卡 +「暂不支持订阅」按钮 + 自动续费声明。
private val ContentPadding = PaddingValues(start = 18.dp, top = 4.dp, end = 18.dp, bottom = 30.dp)

/**
 * Stateless entry point. onRetry reaches only the failure view, and onSelectTab reaches only the
 * plan card.
 */
@Composable
fun MembershipScreen(
    state: MembershipUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onSelectTab: (MembershipTab) -> Unit,
) {
    // Computed once so that the scroll flag and the padding always agree. Spinner and state views
    // get an unpadded, non-scrolling area to fill.
    val loadingOrFailed = state.loading || state.loadFailed
    SecondaryPageScaffold(
        title = stringResource(R.string.membership_title),
        onBack = onBack,
        // 加载中/加载失败时不滚动、不加内容内边距
        scrollable = !loadingOrFailed,
        contentPadding = if (loadingOrFailed) PaddingValues(0.dp) else ContentPadding,
    ) {
        // Loading is checked first, so if loading and loadFailed are both true the spinner wins.
        // Content renders only when both flags are false.
        when {
            state.loading -> LoadingBlock()
            // An offline failure picks the network spec and any other failure picks the generic
            // one. Both call onRetry from their action.
            state.loadFailed -> StateViewContent(
                spec = if (state.loadFailedOffline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                onAction = onRetry,
            )
            else -> MembershipContent(state, onSelectTab)
        }
    }
}

@Composable
private fun LoadingBlock() {
    // The spinner is centered inside a box that takes all of the area the scaffold gives it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = JiLiuTheme.colors.primary, strokeWidth = 2.dp)
    }
}

// 标题行：大号昵称（为空时用默认昵称）+ 等级徽标；Free 不显示徽标
@Composable
private fun MembershipContent(state: MembershipUiState, onSelectTab: (MembershipTab) -> Unit) {
    // There is no wrapping layout here. The row, texts, card and button go straight into the
    // scaffold's content slot, and their top paddings set the gaps between them.
    val colors = JiLiuTheme.colors
    Row(
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // ifBlank also catches whitespace-only names, so "  " shows the fallback nickname.
        Text(
            text = state.displayName.ifBlank { stringResource(R.string.drawer_nickname_fallback) },
            color = colors.text,
            fontSize = 22.sp, fontWeight = FontWeight.SemiBold,
        )
        // Every non-free tier gets a badge. Max gets the max label, and any other non-free tier
        // gets the pro label.
        if (state.tier != MembershipTier.free) {
            MemberTierBadge(
                tier = state.tier,
                text = stringResource(
                    if (state.tier == MembershipTier.max) R.string.membership_badge_max else R.string.membership_badge_pro,
                ),
            )
        }
    }
    // 副标题
    Text(
        text = subtitleOf(state),
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .padding(top = 8.dp),
        color = colors.text3,
        fontSize = 12.5.sp,
    )
    // 会员方案卡
    MembershipPlanCard(state = state, onSelectTab = onSelectTab, modifier = Modifier.padding(top = 16.dp))
    // 「暂不支持订阅」按钮 + 自动续费声明
    NotSubscribableButton(modifier = Modifier.padding(top = 18.dp))
    // fillMaxWidth lets TextAlign.Center center the note across the page instead of within its own
    // text width.
    Text(
        text = stringResource(R.string.membership_auto_renew_note),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp),
        color = colors.text3,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}

// 副标题：Free 显示固定文案；其余显示到期时间，缺失时显示占位符
@Composable
private fun subtitleOf(state: MembershipUiState): String = if (state.tier == MembershipTier.free) {
    // For free users, expiresAtText is ignored even when it is set.
    stringResource(R.string.membership_subtitle_free)
} else {
    // Only a null expiry falls back to the placeholder. A non-null string is formatted into the
    // expiry text unchanged.
    stringResource(
        R.string.membership_subtitle_expires,
        state.expiresAtText ?: stringResource(R.string.membership_value_placeholder),
    )
}

// 不可点击的占位按钮：暂不支持订阅
@Composable
private fun NotSubscribableButton(modifier: Modifier = Modifier) {
    val colors = JiLiuTheme.colors
    // The box has no click handler, so it is display-only. The border-colored fill and the text3
    // label give it a disabled look.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(58.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(colors.border),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.membership_not_subscribable),
            color = colors.text3,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
