/*
 * Reads the document key from navigation saved state, maps it to a LegalDoc and resolves that
 * doc's path through LegalUrls into the page URL once, at construction. The init block then logs
 * only the scheme, host, port and path of that URL.
 */
package com.calsatec.jiliu.features.legal

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.calsatec.jiliu.networking.LegalUrls
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * 法律协议 Web 页的 ViewModel:从 nav 参数拿 [LegalDoc],经 [LegalUrls] 解析当前 env 的完整 URL。
 */
@HiltViewModel
class LegalWebViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    legalUrls: LegalUrls,
) : ViewModel() {

    /**
     * Must stay declared before url, because url reads doc.path during initialization.
     */
    val doc: LegalDoc = LegalDoc.fromKey(savedStateHandle["doc"])
    val url: String = legalUrls.resolve(doc.path)

    init {
        // 记录实际加载的地址(协议+主机+端口+路径),便于排查加载问题
        val parsed = url.toHttpUrlOrNull()
        val dest = parsed?.let { "${it.scheme}://${it.host}:${it.port}${it.encodedPath}" } ?: "(地址解析不了)"
        JiLiuLog.d(TAG, "${doc.key} -> $dest")
    }

    private companion object {
        const val TAG = "LegalWeb"
    }
}
