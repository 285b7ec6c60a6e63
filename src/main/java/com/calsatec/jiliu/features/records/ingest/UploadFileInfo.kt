package com.calsatec.jiliu.features.records.ingest

/** 待上传文件的基本信息:文件名、内容类型与(可能未知的)字节数。 */
data class UploadFileInfo(
    val filename: String,
    val contentType: String,
    val sizeBytes: Long?,
)
