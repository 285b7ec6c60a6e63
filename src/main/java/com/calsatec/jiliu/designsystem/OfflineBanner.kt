/*
 * Draws a rounded, full-width warning strip with an icon, a message and an underlined retry link,
 * or draws nothing when visible is false. The caller decides when it shows and what a tap on the
 * link does, through onRetry.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun OfflineBanner(
    visible: Boolean,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning early emits no layout, so a hidden banner takes no space at all rather than
    // leaving an empty row.
    if (!visible) return
    val colors = JiLiuTheme.colors
    // Remembered so the clickable keeps one interaction source across recompositions instead of
    // getting a new one each time.
    val interaction = remember { MutableInteractionSource() }

    // Modifier order matters: the first padding is an outer margin applied before clip and
    // background, so it stays uncoloured; the second padding is inner spacing inside the coloured
    // shape.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 10.dp, end = 20.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(colors.warnBg)
            .padding(horizontal = 14.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        WarnIcon()
        // weight(1f) gives the message all width left after the icon and link, so long text wraps
        // instead of pushing the link out; line height 19.5sp is 1.5 times the 13sp font.
        Text(
            stringResource(R.string.offline_banner_message),
            modifier = Modifier.weight(1f),
            color = colors.warnFg,
            fontSize = 13.sp,
            lineHeight = 19.5.sp,
        )
        // Retry link without ripple indication
        Text(
            stringResource(R.string.offline_banner_retry),
            modifier = Modifier.clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onRetry,
            ),
            color = colors.warnFg,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textDecoration = TextDecoration.Underline,
        )
    }
}
