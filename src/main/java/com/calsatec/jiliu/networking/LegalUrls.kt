package com.calsatec.jiliu.networking

import javax.inject.Inject
import javax.inject.Singleton

/**
 * 法律协议 Web 页的统一 URL 解析入口。走当前生效的 apiBaseUrl,
 * 沿用 [legalUrl]/[legalBaseUrl] 的同机换端口规则。
 */
@Singleton
class LegalUrls @Inject constructor(
    private val devEnvStore: DevEnvStore,
) {
    fun resolve(path: String): String = legalUrl(devEnvStore.currentApiBaseUrl(), path)
}
