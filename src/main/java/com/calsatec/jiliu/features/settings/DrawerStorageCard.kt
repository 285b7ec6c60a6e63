/*
 * Builds the drawer's storage card from three inputs: whether usage data is present, whether a
 * load is running, and whether the last load failed. Data takes priority over the spinner, and the
 * spinner over the retry link, in the header row. The area under the header shows either a
 * progress bar, drawn only for a positive quota, or the failure text, which only appears when
 * there is no data, the load failed and nothing is loading.
 */
package com.calsatec.jiliu.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.StorageUsageOut
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.formatBytes

/**
 * 抽屉里的存储用量卡：「已用 / 总额度」+ 进度条。
 *
 * 加载中显示小转圈；拉取失败且没有旧数据时显示失败文案与「重试」（点击走 [onRetry]）；
 * 额度为 null 表示不限，只显示已用、不画进度条。
 */
@Composable
fun DrawerStorageCard(
    storage: StorageUsageOut?,
    isLoading: Boolean,
    isFailed: Boolean,
    onRetry: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(colors.surface)
            .border(1.dp, colors.border, shape)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The when has no else, so with no data, no load running and no failure the right side of
        // the header is empty.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.membership_row_storage),
                modifier = Modifier.weight(1f),
                color = colors.text,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Medium,
            )
            // Figures already loaded stay on screen during a reload or after a failed one.
            when {
                storage != null -> Text(
                    text = usageText(storage),
                    color = colors.text3,
                    fontSize = 12.5.sp,
                )
                isLoading -> CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = colors.primary,
                    strokeWidth = 2.dp,
                )
                isFailed -> Text(
                    text = stringResource(R.string.common_retry),
                    modifier = Modifier.clickable(onClick = onRetry),
                    color = colors.primaryHover,
                    fontSize = 12.5.sp,
                )
            }
        }
        // The quota > 0 check avoids dividing by zero; a zero or null quota draws no bar.
        val quota = storage?.quotaBytes
        if (storage != null && quota != null && quota > 0) {
            // For example, 750 MB used of 1,000 MB gives 0.75, while 1,200 MB used gives 1.2,
            // which is clamped to a full bar.
            val fraction = (storage.usedBytes.toFloat() / quota).coerceIn(0f, 1f)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(colors.sunken),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction)
                        .fillMaxHeight()
                        .background(if (fraction >= 1f) colors.danger else colors.primary),
                )
            }
        } else if (storage == null && isFailed && !isLoading) {
            // This text is hidden as soon as a retry starts loading, while the spinner in the
            // header row takes over.
            Text(
                text = stringResource(R.string.state_view_server_bar),
                color = colors.text3,
                fontSize = 12.5.sp,
            )
        }
    }
}

/** 「已用 / 总额度」；额度为 null 时总额度显示为「不限」。 */
@Composable
private fun usageText(storage: StorageUsageOut): String {
    // The number and unit from formatBytes are joined with a space for both the used and total
    // sides.
    val used = formatBytes(storage.usedBytes).let { "${it.number} ${it.unit}" }
    // A null quota falls back to the unlimited string; that lookup needs stringResource, which is
    // why this helper is @Composable.
    val quota = storage.quotaBytes?.let { q -> formatBytes(q).let { "${it.number} ${it.unit}" } }
        ?: stringResource(R.string.membership_value_unlimited)
    return "$used / $quota"
}
