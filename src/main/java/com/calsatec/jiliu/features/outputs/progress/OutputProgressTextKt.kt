@file:JvmName("OutputProgressTextKt")

package com.calsatec.jiliu.features.outputs.progress

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calsatec.jiliu.R

/**
 * 进度行实际要显示的文案:后端随帧给的 [OutputProgressUi.text] 原样用;没有就 null,由调用点
 * 换成通用句。纯函数,好测。
 */
fun progressDisplayText(progress: OutputProgressUi): String? =
    progress.text.takeIf { it.isNotBlank() }

/**
 * 进度行的可见文案。**不**在客户端按 step 映射什么 —— 后端在 `output.progress` 帧里直接给
 * `text`,所以这里只负责"拿帧上的 text,没有就用通用句":用户看到的措辞由后端定。
 */
@Composable
fun progressText(progress: OutputProgressUi): String =
    progressDisplayText(progress) ?: stringResource(R.string.output_progress_generic)
