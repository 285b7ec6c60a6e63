/*
 * Describes a file to upload: its metadata plus callbacks to open its content and to clean up.
 */
package com.calsatec.jiliu.features.records.ingest

import java.io.InputStream

private const val TAG = "Ingest"

/**
 * 待上传文件的描述。[openStream] 打开文件内容的输入流;[cleanup] 是清理回调,默认空操作。
 */
class UploadFile(
    val filename: String,
    val contentType: String,
    val sizeBytes: Long,
    val openStream: () -> InputStream,
    val cleanup: () -> Unit = {},
)
