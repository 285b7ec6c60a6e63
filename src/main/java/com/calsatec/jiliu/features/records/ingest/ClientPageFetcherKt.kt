/*
 * Strips script and style blocks from HTML with regexes, then trims the result.
 */
@file:JvmName("ClientPageFetcherKt")

package com.calsatec.jiliu.features.records.ingest

private const val TAG = "ClientPageFetcher"

/**
 * Lazy .*? stops at the first closing tag, so separate blocks aren't merged.
 */
private val SCRIPT_TAG = Regex("(?is)<script\\b[^>]*>.*?</script\\s*>")

private val STYLE_TAG = Regex("(?is)<style\\b[^>]*>.*?</style\\s*>")

/**
 * 滤掉 `<script>` / `<style>` 节点,再去首尾空白。
 */
fun slimHtml(html: String): String {
    val withoutScripts = SCRIPT_TAG.replace(html, "")
    val withoutStyles = STYLE_TAG.replace(withoutScripts, "")
    return withoutStyles.trim()
}
