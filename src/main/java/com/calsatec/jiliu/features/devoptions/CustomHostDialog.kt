package com.calsatec.jiliu.features.devoptions

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.networking.localBaseUrl

/**
 * 自定义后端（IP + 端口）对话框。
 *
 * 在弹窗里编辑 IP / 端口，并显示拼接出的 http://<ip>:<端口>；
 * 确认时把去除首尾空白后的 IP 与端口交给 [onConfirm]。
 */
@Composable
fun CustomHostDialog(
    initialIp: String,
    initialPort: String,
    onDismiss: () -> Unit,
    onConfirm: (ip: String, port: String) -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Both states are remembered without a key, so initialIp and initialPort are read only on
    // first composition; later changes to them do not reset text the user has typed.
    var ip by remember { mutableStateOf(initialIp) }
    var port by remember { mutableStateOf(initialPort) }
    val ipHint = stringResource(R.string.dev_local_ip_hint)
    val portHint = stringResource(R.string.dev_local_port_hint)

    // 只有能拼出有效的本地地址时才允许确认
    val canConfirm = localBaseUrl(ip, port) != null
    // 预览地址：空白的输入用提示文字代替
    val addrIp = ip.ifBlank { ipHint }
    // ifBlank treats whitespace-only input as empty here, so an ip of "  " previews as the hint.
    // HostField shows its own hint only when the value is exactly empty.
    val addrPort = port.ifBlank { portHint }

    // usePlatformDefaultWidth is off, so the dialog's width comes from the content: full width
    // minus the 34dp horizontal padding on each side.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // clip comes before background, so the fill is cut to the 18dp rounded corners; in the
        // reverse order the corners would be painted square.
        Column(
            modifier = Modifier
                .padding(horizontal = 34.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(colors.background),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.dev_local_dialog_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 4.dp),
                color = colors.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )

            Column(
                modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 14.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Each field writes straight into this dialog's state, so the preview and
                // canConfirm are recomputed on every keystroke.
                HostField(
                    stringResource(R.string.dev_local_ip),
                    ip,
                    ipHint,
                    { ip = it },
                )
                HostField(
                    stringResource(R.string.dev_local_port),
                    port,
                    portHint,
                    { port = it },
                )

                // Non-blank text is shown untrimmed, so spaces around an address appear in the
                // preview even though onConfirm receives the trimmed values.
                Text(
                    text = "http://$addrIp:$addrPort",
                    modifier = Modifier.padding(start = 2.dp, top = 2.dp, end = 2.dp),
                    color = colors.text3,
                    fontSize = 12.sp,
                    fontFamily = FontFamily.Monospace,
                )
            }

            Spacer(Modifier.height(18.dp))
            val confirm = remember(onConfirm) { { onConfirm(ip.trim(), port.trim()) } }
            DialogButtons(canConfirm = canConfirm, onDismiss = onDismiss, onConfirm = confirm)
        }
    }
}

/**
 * Draws one labelled row: the label sits on the left, and a right-aligned monospace field fills
 * the remaining width through weight(1f).
 */
@Composable
private fun HostField(
    label: String,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit,
) {
    val colors = JiLiuTheme.colors
    val mono = TextStyle(
        color = colors.text,
        fontSize = 14.sp,
        fontFamily = FontFamily.Monospace,
        textAlign = TextAlign.End,
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(11.dp))
            .background(colors.sunken)
            .border(1.dp, colors.border, RoundedCornerShape(11.dp))
            .padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(label, color = colors.text2, fontSize = 14.sp)
        Box(modifier = Modifier.weight(1f)) {
            // The hint is stacked in the same Box beneath the BasicTextField, which draws no
            // background of its own, so the hint shows through until the first character is typed.
            if (value.isEmpty()) {
                Text(
                    hint,
                    modifier = Modifier.fillMaxWidth(),
                    style = mono.copy(color = colors.text3),
                )
            }
            // The Decimal keyboard only changes which keys are offered; it does not filter the
            // text, so any characters, such as pasted text, still reach onValueChange.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = mono,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                cursorBrush = SolidColor(colors.primary),
            )
        }
    }
}

/**
 * Draws a 1dp top divider and two equal-width buttons split by a 1dp vertical divider, all 50dp
 * tall to match DialogButton.
 */
@Composable
private fun DialogButtons(
    canConfirm: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    Column {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.border),
        )
        Row(
            modifier = Modifier.fillMaxWidth().height(50.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            DialogButton(
                stringResource(R.string.common_cancel),
                colors.text3,
                FontWeight.Normal,
                true,
                onDismiss,
                Modifier.weight(1f),
            )
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(50.dp)
                    .background(colors.border),
            )
            // When canConfirm is false, the label is greyed with text3 and the click is disabled,
            // so onConfirm cannot run for an address that localBaseUrl rejected.
            DialogButton(
                stringResource(R.string.common_confirm),
                if (canConfirm) colors.primaryHover else colors.text3,
                FontWeight.Medium,
                canConfirm,
                onConfirm,
                Modifier.weight(1f),
            )
        }
    }
}

/**
 * The caller's modifier comes first, so the Row's weight applies before fillMaxWidth. When enabled
 * is false, the clickable ignores taps.
 */
@Composable
private fun DialogButton(
    text: String,
    color: Color,
    fontWeight: FontWeight,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = color,
            fontSize = 15.sp,
            fontWeight = fontWeight,
        )
    }
}
