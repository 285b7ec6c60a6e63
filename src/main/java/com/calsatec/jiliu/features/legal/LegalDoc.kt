package com.calsatec.jiliu.features.legal

import androidx.annotation.StringRes
import com.calsatec.jiliu.R

/**
 * 法律文档：[key] 是路由 `legal/{doc}` 里的参数，[path] 交给 `LegalUrls.resolve` 拼完整地址，
 * [titleRes] 用作链接文字与页面标题。
 */
enum class LegalDoc(val key: String, val path: String, @StringRes val titleRes: Int) {
    Privacy("privacy", "/legal/privacy", R.string.about_privacy),
    Terms("terms", "/legal/terms", R.string.about_terms);

    companion object {
        /** 按路由参数取文档；未知或缺省的 key 落到隐私政策。 */
        fun fromKey(key: String?): LegalDoc = entries.firstOrNull { it.key == key } ?: Privacy
    }
}
