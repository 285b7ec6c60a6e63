/*
 * Draws the developer options page, which switches the backend environment, opens a state view
 * preview and triggers a test crash. DevOptionsRoute reads the current DevEnv from the view model
 * and forwards its pick and save actions to the stateless DevOptionsScreen. It also listens for
 * switch events and passes them on to the caller. The screen keeps only local UI state: the toast
 * text and the visibility of the crash and custom host dialogs. It builds one row per environment
 * and marks a row as selected when its key equals env.key.
 */
package com.calsatec.jiliu.features.devoptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.ConfirmDialog
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.SettingsCard
import com.calsatec.jiliu.designsystem.SettingsGroupLabel
import com.calsatec.jiliu.designsystem.SettingsRow
import com.calsatec.jiliu.designsystem.SettingsRowDivider
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.networking.ApiBaseUrl
import com.calsatec.jiliu.networking.DEV_ENV_PROD_URL
import com.calsatec.jiliu.networking.DEV_ENV_TEST_URL
import com.calsatec.jiliu.networking.DevEnv
import com.calsatec.jiliu.networking.localBaseUrl

/**
 * 开发选项 —— 切换接入环境（正式 / 测试 / 本地）+ UI 预览入口 + 崩溃测试。
 *
 * 环境切换完成后经 [onEnvSwitched] 通知调用方；
 * [onOpenStateViewPreview] 打开状态视图预览页。
 */
@Composable
fun DevOptionsRoute(
    onBack: () -> Unit,
    onEnvSwitched: () -> Unit,
    onOpenStateViewPreview: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: DevOptionsViewModel = hiltViewModel(),
) {
    // A null value, for example before the stored environment has loaded, falls back to a default
    // DevEnv() below, so the screen always has an environment to draw.
    val env by viewModel.env.collectAsStateWithLifecycle()
    // Keyed on the view model, so collection starts once and is not restarted on recomposition;
    // each emission of envSwitched calls onEnvSwitched once.
    LaunchedEffect(viewModel) { viewModel.envSwitched.collect { onEnvSwitched() } }
    DevOptionsScreen(
        env = env ?: DevEnv(),
        defaultBaseUrl = ApiBaseUrl.current,
        onBack = onBack,
        onPickEnv = viewModel::pickEnv,
        onSaveLocal = viewModel::saveLocal,
        onOpenStateViewPreview = onOpenStateViewPreview,
        modifier = modifier,
    )
}

@Composable
fun DevOptionsScreen(
    env: DevEnv,
    defaultBaseUrl: String,
    onBack: () -> Unit,
    onPickEnv: (String) -> Unit,
    onSaveLocal: (ip: String, port: String) -> Unit,
    onOpenStateViewPreview: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val toastEntered = stringResource(R.string.dev_toast_entered)
    val toastSaved = stringResource(R.string.dev_toast_saved)
    // The initial value is read only on first composition, so the "entered" toast shows once when
    // the page opens; dismissing it sets the value to null.
    var toast by remember { mutableStateOf<String?>(toastEntered) }
    var showCustomHost by remember { mutableStateOf(false) }
    var showCrashDialog by remember { mutableStateOf(false) }

    // 本地地址未配置时显示 ip:port 占位提示
    val localHost = localBaseUrl(env.ip, env.port)
        ?: "http://" + stringResource(R.string.dev_local_ip_hint) + ":" + stringResource(R.string.dev_local_port_hint)
    // The keys "prod", "test" and "local" are compared against env.key both here and in the click
    // handler, so they must stay in sync with the keys that DevEnv holds.
    val envRows = listOf(
        EnvRow("prod", stringResource(R.string.dev_env_prod), DEV_ENV_PROD_URL),
        EnvRow("test", stringResource(R.string.dev_env_test), DEV_ENV_TEST_URL),
        EnvRow("local", stringResource(R.string.dev_env_local), localHost),
    )
    // When env.key matches none of the three rows, active is null and the footer names the default
    // base URL instead. For example, with key "test" the footer shows the test label.
    val active = envRows.firstOrNull { it.key == env.key }
    // 未匹配到任何环境时显示默认地址
    val activeLabel = active?.label ?: stringResource(R.string.dev_env_default, defaultBaseUrl)

    // The toast is composed after the scaffold inside the same Box, so it draws on top of the page
    // content.
    Box(modifier.fillMaxSize()) {
        SecondaryPageScaffold(
            title = stringResource(R.string.dev_title),
            onBack = onBack,
            contentPadding = PaddingValues(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 26.dp),
        ) {
            // ── 接入环境 ──
            SettingsGroupLabel(stringResource(R.string.dev_env_group), topPadding = 2.dp)
            SettingsCard {
                // showDivider is false only for the last index, so three rows produce two
                // dividers.
                envRows.forEachIndexed { i, row ->
                    val selected = row.key == env.key
                    // Picking "local" does not switch directly: it opens the host dialog, and the
                    // switch happens through onSaveLocal. Other keys go straight to onPickEnv.
                    EnvRowItem(
                        row = row,
                        selected = selected,
                        showDivider = i != envRows.lastIndex,
                        onClick = { if (row.key == "local") showCustomHost = true else onPickEnv(row.key) },
                    )
                }
            }
            // The line height is 12.5sp × 1.7, which is 21.25sp; the crash footer below uses the
            // same style.
            Text(
                stringResource(R.string.dev_env_footer, activeLabel),
                color = JiLiuTheme.colors.text3,
                fontSize = 12.5.sp,
                lineHeight = 12.5.sp * 1.7f,
                modifier = Modifier.padding(start = 4.dp, top = 12.dp, end = 4.dp),
            )
            // ── UI 预览 ──
            SettingsGroupLabel(stringResource(R.string.dev_preview_group), topPadding = 26.dp)
            SettingsCard {
                SettingsRow(title = stringResource(R.string.dev_state_view_preview), onClick = onOpenStateViewPreview)
            }
            // ── 崩溃测试 ──
            SettingsGroupLabel(stringResource(R.string.dev_crash_group), topPadding = 26.dp)
            SettingsCard {
                SettingsRow(
                    title = stringResource(R.string.dev_test_crash),
                    titleColor = JiLiuTheme.colors.danger,
                    onClick = { showCrashDialog = true },
                )
            }
            Text(
                stringResource(R.string.dev_crash_footer),
                color = JiLiuTheme.colors.text3,
                fontSize = 12.5.sp,
                lineHeight = 12.5.sp * 1.7f,
                modifier = Modifier.padding(start = 4.dp, top = 12.dp, end = 4.dp),
            )
        }
        // A null message means no toast is shown; onDismiss resets it to null so the same text can
        // be shown again later.
        JiLiuToast(message = toast, onDismiss = { toast = null })
    }

    // The dialogs are composed outside the Box and are driven only by the boolean flags. Clearing
    // a flag removes its dialog on the next composition.
    if (showCrashDialog) {
        // 二次确认：避免误触直接闪退。
        ConfirmDialog(
            title = stringResource(R.string.dev_test_crash_title),
            description = stringResource(R.string.dev_test_crash_desc),
            confirmText = stringResource(R.string.dev_test_crash_confirm),
            onConfirm = { triggerTestCrash() },
            onDismiss = { showCrashDialog = false },
        )
    }
    if (showCustomHost) {
        // The dialog opens prefilled with the stored ip and port. On confirm it is closed first,
        // then the values are saved and the "saved" toast replaces any current toast.
        CustomHostDialog(
            initialIp = env.ip,
            initialPort = env.port,
            onDismiss = { showCustomHost = false },
            onConfirm = { newIp, newPort ->
                showCustomHost = false
                onSaveLocal(newIp, newPort)
                toast = toastSaved
            },
        )
    }
}

@Composable
private fun EnvRowItem(row: EnvRow, selected: Boolean, showDivider: Boolean, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    Column(Modifier.fillMaxWidth()) {
        // selectable with Role.RadioButton makes accessibility services announce the three rows as
        // a single choice group.
        Row(
            Modifier
                .fillMaxWidth()
                .selectable(selected, onClick = onClick, role = Role.RadioButton)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(row.label, color = colors.text, fontSize = 15.sp)
                Text(
                    row.host,
                    color = colors.text3,
                    fontSize = 12.sp,
                    fontFamily = FontFamily.Monospace,
                )
            }
            // The check mark is always laid out and is only made transparent when the row is not
            // selected, so the row width stays the same when the selection changes.
            Text("✓", color = if (selected) colors.primary else Color.Transparent, fontSize = 15.sp)
        }
        // The divider sits inside the same Column, below the clickable Row, so it is not part of
        // the click area.
        if (showDivider) SettingsRowDivider()
    }
}
