/*
 * Builds the About page inside a secondary page scaffold that receives the back callback: a
 * centered logo and version line, then a contact card and a legal card. Tapping the logo in the
 * secret gesture pattern calls onOpenDevOptions. Both cards are filled from lists made on each
 * composition, and the last row of each card drops its divider.
 */
package com.calsatec.jiliu.features.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.SettingsCard
import com.calsatec.jiliu.designsystem.SettingsGroupLabel
import com.calsatec.jiliu.designsystem.SettingsRow
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.secretTapGesture

/**
 * About — app logo and version, contact and legal links. The logo carries the hidden
 * DEV entry: the secret tap gesture on it opens Developer options.
 */
@Composable
fun AboutScreen(
    onBack: () -> Unit,
    onOpenDevOptions: () -> Unit,
) {
    // The theme colors are read once here and used only for the version text below.
    val colors = JiLiuTheme.colors
    // Each entry holds a glyph, a label resource and an optional value resource; the WeChat row
    // passes null, so its row gets a null value.
    val contact = listOf(
        ContactRow("🌐", R.string.about_website, R.string.about_website_value),
        ContactRow("微", R.string.about_wechat_group, null),
        ContactRow("✉", R.string.about_email, R.string.about_email_value),
    )
    // Legal rows are plain string resources, so they get a title but no value or leading glyph.
    val legal = listOf(R.string.about_terms, R.string.about_privacy, R.string.about_oss)

    SecondaryPageScaffold(
        title = stringResource(R.string.about_title),
        onBack = onBack,
        contentPadding = PaddingValues(start = 18.dp, top = 26.dp, end = 18.dp, bottom = 30.dp),
    ) {
        // Only the logo and the version line sit in this centered column; the group labels and
        // cards after it keep the scaffold's own alignment.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Hidden tap gesture on the logo opens Developer options.
            Image(
                painter = painterResource(R.drawable.logo_green),
                contentDescription = null,
                modifier = Modifier
                    .size(84.dp)
                    .clip(CircleShape)
                    .secretTapGesture(onTriggered = onOpenDevOptions),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.height(16.dp))
            // The app name, "1.0.0" and 6 are passed as format arguments in that order, so they
            // must match the placeholder order in about_version.
            Text(
                text = stringResource(
                    R.string.about_version,
                    stringResource(R.string.app_name),
                    "1.0.0",
                    6,
                ),
                color = colors.text,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        SettingsGroupLabel(stringResource(R.string.about_contact), topPadding = 30.dp)
        SettingsCard {
            // The divider is drawn on every row except the last: with three contacts, lastIndex is
            // 2, so rows 0 and 1 show one and row 2 does not.
            contact.forEachIndexed { index, row ->
                SettingsRow(
                    title = stringResource(row.labelRes),
                    titleSize = 14.5.sp,
                    value = row.valueRes?.let { stringResource(it) },
                    showDivider = index != contact.lastIndex,
                    verticalPadding = 15.dp,
                    leading = { ContactIcon(row.icon) },
                )
            }
        }

        SettingsGroupLabel(stringResource(R.string.about_legal), topPadding = 26.dp)
        SettingsCard {
            // This uses the same divider rule, so the privacy and terms rows get dividers and the
            // open-source row does not.
            legal.forEachIndexed { index, labelRes ->
                SettingsRow(
                    title = stringResource(labelRes),
                    titleSize = 14.5.sp,
                    showDivider = index != legal.lastIndex,
                    verticalPadding = 15.dp,
                )
            }
        }
    }
}

/**
 * Draws the contact glyph as text in the secondary text color.
 */
@Composable
private fun ContactIcon(icon: String) {
    // The fixed 24 dp width gives each glyph the same slot, so row titles line up whatever the
    // glyph's own width.
    Box(
        modifier = Modifier.width(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = icon, color = JiLiuTheme.colors.text2, fontSize = 16.sp)
    }
}
