package com.calsatec.jiliu.support

import java.util.Locale

/** 请求头和选项表用的语言标签。 */
object LanguageTag {
    /**
     * [locale] 的语言加地区组成的 BCP 47 标签,如 "zh-CN"。[region] 非空时取代 locale 自带的地区;
     * 两者都空时只有语言。
     */
    fun forRegion(region: String, locale: Locale): String {
        val country = region.ifBlank { locale.country }.uppercase(Locale.ROOT)
        val language = locale.language.ifBlank { "und" }
        return if (country.isEmpty()) language else "$language-$country"
    }
}
