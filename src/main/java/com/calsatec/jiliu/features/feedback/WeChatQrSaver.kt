/*
 * Saves a bundled QR image to the gallery from Compose and reports the outcome as a localized
 * message through a callback. rememberWeChatQrSaver returns a handler that first requests
 * write-storage permission when needsStoragePermission requires it, and otherwise starts
 * saveWeChatQr right away. The permission callback runs the same save when permission is granted.
 * saveWeChatQr reads the bytes on the IO dispatcher and maps any failure to the failed text.
 */
package com.calsatec.jiliu.features.feedback

import android.Manifest
import android.content.Context
import android.content.res.Resources

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.image.viewer.needsStoragePermission
import com.calsatec.jiliu.designsystem.image.viewer.saveImageToGallery
import com.calsatec.jiliu.support.log.JiLiuLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "WeChatQr"

@Composable
fun rememberWeChatQrSaver(onResult: (String) -> Unit): () -> Unit {
    val context = LocalContext.current
    val resources = LocalResources.current
    val scope = rememberCoroutineScope()
    // Read through rememberUpdatedState so that coroutines and the permission callback, which can
    // outlive a recomposition, call the newest onResult rather than the first one captured.
    val currentOnResult by rememberUpdatedState(onResult)

    // Resolved here because stringResource only works inside composition, and the save runs
    // outside it.
    val successText = stringResource(R.string.image_viewer_save_success)
    val failedText = stringResource(R.string.image_viewer_save_failed)
    val deniedText = stringResource(R.string.image_viewer_permission_denied)

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            scope.launch {
                val message = saveWeChatQr(context, resources, successText, failedText)
                currentOnResult(message)
            }
        } else {
            JiLiuLog.i(TAG, "用户拒了存储权限,降级去向:不保存,只弹提示")
            currentOnResult(deniedText)
        }
    }

    // Keyed on every captured value except onResult, which is read through currentOnResult. The
    // returned handler therefore stays the same object while those keys are unchanged.
    return remember(
        context,
        permissionLauncher,
        scope,
        resources,
        successText,
        failedText,
    ) {
        {
            if (needsStoragePermission(context)) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                scope.launch {
                    val message = saveWeChatQr(context, resources, successText, failedText)
                    currentOnResult(message)
                }
                // Makes this branch evaluate to Unit, because scope.launch returns a Job.
                Unit
            }
        }
    }
}

private suspend fun saveWeChatQr(
    context: Context,
    resources: Resources,
    successText: String,
    failedText: String,
): String {
    val bytes = runCatching {
        withContext(Dispatchers.IO) {
            resources.openRawResource(R.drawable.wechat_group_qr).use { it.readBytes() }
        }
    }.getOrElse { t ->
        JiLiuLog.w(TAG, "微信群二维码读资源失败,降级去向:提示保存失败", t)
        null
    }
    // A null from a failed read short-circuits, so saveImageToGallery is only called once the
    // bytes have been read.
    val ok = bytes != null && saveImageToGallery(context, bytes, "image/png")
    if (!ok) JiLiuLog.w(TAG, "微信群二维码保存失败,降级去向:提示保存失败")
    return if (ok) successText else failedText
}
