package com.calsatec.jiliu.support

private val HTTP_URL = Regex("""(?i)https?://\S+""")

fun containsHttpUrl(text: CharSequence): Boolean = HTTP_URL.containsMatchIn(text)

fun firstHttpUrl(text: CharSequence): String? = HTTP_URL.find(text)?.value

fun httpUrlHost(url: String): String? {
    var rest = url.substringAfter("://", "")
    if (rest.isEmpty()) return null
    val cut = rest.indexOfFirst { it == '/' || it == '?' || it == '#' }
    if (cut >= 0) rest = rest.substring(0, cut)
    rest = rest.substringAfterLast('@')
    val raw = if (rest.startsWith("[")) {
        rest.substringBefore(']', rest) + "]"
    } else {
        rest.substringBefore(':')
    }
    return raw.lowercase().trimEnd('.').takeIf { it.isNotEmpty() }
}

/**
 * The dot means "badex.com" does not match "ex.com".
 */
fun hostMatchesDomain(host: String, domain: String): Boolean =
    host == domain || host.endsWith(".$domain")
