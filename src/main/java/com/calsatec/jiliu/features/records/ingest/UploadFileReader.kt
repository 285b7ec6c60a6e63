package com.calsatec.jiliu.features.records.ingest

/**
 * 读取外部 URI 指向的文件,用作上传的入口。
 */
interface UploadFileReader {

    /**
     * 读出 [fileUri] 指向的整份文件。读不了返回 `null`。
     */
    fun read(fileUri: String): UploadFile?

    /**
     * 读取 [fileUri] 指向文件的基本信息。返回 `null` = URI 已失效/拒读。
     */
    suspend fun readInfo(fileUri: String): UploadFileInfo?
}
