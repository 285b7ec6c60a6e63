package com.calsatec.jiliu.features.appupdate

import android.content.Context
import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.DialogDimBehind
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.support.ApkInstaller
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val TAG = "AppUpdate"

/**
 * Hosts the app-update UI so the update dialog can appear from any screen.
 *
 * The dialog is a [Dialog] (its own window), not an overlay inside a `Box`: a sibling
 * background scrim in a `Box` does NOT dim the navigation bar / status bar at the window
 * edges — an opaque navigation bar shows through as a bright strip under the dialog. The
 * dialog window is sized to the full screen, so [DialogDimBehind]'s window-level dim covers
 * the whole screen including the system bars. "Close" = back and outside-tap (outside-tap
 * only for non-forced, non-downloading states): forced → back moves the whole app task to
 * the background; non-forced & downloading → background + keep downloading; otherwise →
 * dismiss.
 */
@Composable
fun AppUpdateDialogHost(viewModel: AppUpdateViewModel = hiltViewModel()) {
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val activity = LocalActivity.current
    val scope = rememberCoroutineScope()

    // Toast hosted outside the dialog, so it stays visible after the dialog is dismissed.
    var toast by remember { mutableStateOf<String?>(null) }
    // stringResource is composable and cannot be called inside the collect lambda, so the texts
    // are resolved here and captured.
    val toastLatest = stringResource(R.string.app_update_toast_latest)
    val toastInBackground = stringResource(R.string.app_update_toast_background)
    val errorNetwork = stringResource(R.string.error_network)
    // Keyed on the view model, so collection starts once and restarts only if a different view
    // model is supplied.
    LaunchedEffect(viewModel) {
        viewModel.toasts.collect { event ->
            toast = when (event) {
                UpdateToast.Latest -> toastLatest
                UpdateToast.MovedToBackground -> toastInBackground
                is UpdateToast.CheckFailed -> event.message?.takeIf { it.isNotBlank() } ?: errorNetwork
            }
        }
    }

    // 从系统授权页回来后不看结果码,重新判定权限:已允许就接着安装,否则停在「立即安装」。
    val installPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { _ ->
        if (ApkInstaller.canInstall(context)) {
            JiLiuLog.i(TAG, "从授权页回来:已允许安装未知应用,接着安装")
            install(viewModel, scope, context)
        } else {
            JiLiuLog.i(TAG, "从授权页回来:还没允许安装未知应用,停在「立即安装」")
        }
    }

    val info = uiState.info
    val dialog = uiState.dialog
    // The dialog needs both the update info and a dialog state; either being null shows nothing.
    if (info != null && dialog != null) {
        // One flag drives both close paths: back-button handling and the outside-tap setting.
        val downloading = dialog is DialogState.Downloading
        // 强制 → 按返回整个 App 切后台;非强制:下载中按返回 = 切后台继续下载,否则关闭弹窗。
        Dialog(
            onDismissRequest = {
                when {
                    // Forced is checked before downloading, so a forced dialog never reaches
                    // moveToBackground or dismiss through back, even mid-download.
                    info.force -> {
                        JiLiuLog.i(TAG, "强制更新弹窗按了返回键,App 退到后台")
                        // With no hosting activity, back on a forced dialog does nothing.
                        activity?.moveTaskToBack(true)
                    }
                    downloading -> viewModel.moveToBackground()
                    else -> viewModel.dismiss()
                }
            },
            // Outside taps close the dialog only when it's neither forced nor downloading;
            // the dialog window is not limited to the platform default width.
            properties = DialogProperties(
                dismissOnClickOutside = !info.force && !downloading,
                usePlatformDefaultWidth = false,
            ),
        ) {
            // Full-window dim — see the function doc.
            DialogDimBehind(0.48f)
            AppUpdateDialogCard(
                info = info,
                dialog = dialog,
                onClose = viewModel::dismiss,
                onDownload = viewModel::startDownload,
                onMoveToBackground = viewModel::moveToBackground,
                onInstall = {
                    val file = viewModel.onInstallClicked()
                    if (file != null) {
                        // Install goes ahead only when the model reports a file. The permission
                        // gate runs on every press, so a permission revoked since the last press
                        // sends the user to the settings page again.
                        onInstallPressed(context, { install(viewModel, scope, context) }) { intent ->
                            installPermissionLauncher.launch(intent)
                        }
                    }
                },
                modifier = Modifier.padding(horizontal = 32.dp).fillMaxWidth(),
            )
        }
    }

    JiLiuToast(text = toast, onDismiss = { toast = null })
}

/**
 * Lets the model prepare the downloaded APK, then hands the file to the system package installer.
 */
private fun install(model: AppUpdateViewModel, scope: CoroutineScope, context: Context) {
    // Asks the model for the file again at launch time rather than taking one from the caller; if
    // it returns null, nothing is prepared and no installer is started.
    val file = model.onInstallClicked() ?: return
    // Runs in the host's composition scope, so leaving composition cancels this before the
    // installer is started. prepareInstall suspends and completes before startActivity.
    scope.launch {
        model.prepareInstall()
        JiLiuLog.i(TAG, "拉起系统安装器")
        // 拉不起安装器时只记日志,停在当前弹窗。
        runCatching { context.startActivity(ApkInstaller.installIntent(context, file)) }
            .onFailure { JiLiuLog.w(TAG, "拉起系统安装器失败,降级去向:停在当前弹窗", it) }
    }
}

/**
 * [install] 之前的"未知应用安装"权限门:已允许直接安装;未允许则带用户去系统授权页。
 */
private fun onInstallPressed(
    context: Context,
    install: () -> Unit,
    launchPermissionPage: (Intent) -> Unit,
) {
    if (ApkInstaller.canInstall(context)) {
        install()
        return
    }
    JiLiuLog.i(TAG, "还没允许安装未知应用,跳系统授权页")
    // If no activity can open the settings page, the failure is logged and the dialog is left in
    // its install state.
    runCatching { launchPermissionPage(ApkInstaller.permissionIntent(context)) }
        .onFailure {
            JiLiuLog.w(TAG, "打不开授权页,降级去向:停在「立即安装」", it)
        }
}
