/*
 * Shows a dialog that lists the fake update modes from FAKE_UPDATE_MODES as single-choice rows, in
 * list order, and puts a check on the row whose value equals current. Tapping a row only passes
 * that mode's value to onPick. The dialog neither stores the choice nor closes itself, so the
 * caller must update current and hide the dialog if needed. A back press or outside tap calls
 * onDismiss.
 */
package com.calsatec.jiliu.features.devoptions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SettingsRowDivider
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

// 模拟更新模式：取值与对应的显示文字资源
val FAKE_UPDATE_MODES: List<Pair<String, Int>> = listOf(
    "off" to R.string.dev_fake_update_off,
    "none" to R.string.dev_fake_update_none,
    "optional" to R.string.dev_fake_update_optional,
    "force" to R.string.dev_fake_update_force,
)

// 模拟更新模式选择 Dialog：off/none/optional/force
@Composable
internal fun FakeUpdateModeDialog(
    current: String,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The theme colors are read once here and used for the surface, the text and the check mark.
    val colors = JiLiuTheme.colors
    // With usePlatformDefaultWidth off, the width comes from the Column's fillMaxWidth minus the
    // 34dp side inset.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Padding comes before clip and background, so the rounded surface is inset from the
        // screen edges. Swapping the order would paint the background into the margin.
        Column(
            modifier = Modifier
                .padding(horizontal = 34.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(colors.surface),
        ) {
            Text(
                stringResource(R.string.dev_fake_update),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 18.dp),
                color = colors.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            // The first value is matched against current. If current matches no mode, no row shows
            // a check.
            FAKE_UPDATE_MODES.forEach { (label, labelRes) ->
                val selected = label == current
                // Drawing the divider before each row gives one under the title and between rows,
                // but none after the last row.
                SettingsRowDivider()
                // Because selectable comes before padding, the whole padded row is the touch
                // target. The RadioButton role gives it single-choice semantics.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = selected,
                            role = Role.RadioButton,
                            onClick = { onPick(label) },
                        )
                        .padding(horizontal = 18.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) takes the spare width and pushes the check to the row's end.
                    Text(
                        stringResource(labelRes),
                        modifier = Modifier.weight(1f),
                        color = colors.text,
                        fontSize = 15.sp,
                    )
                    // The check is always laid out, just transparent when unselected, so every row
                    // keeps the same layout.
                    Text(
                        "✓",
                        color = if (selected) colors.primary else Color.Transparent,
                        fontSize = 15.sp,
                    )
                }
            }
        }
    }
}
