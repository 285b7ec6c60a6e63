// A stand-in for the app's backend, for local runs and tests: the plain text work that takes the place of
// the real service's AI (sentences, keywords, summaries, answers built from the user's own input) and the
// PNG pictures it hands out.
package stubs.backend

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URI
import java.net.URLDecoder
import java.util.zip.ZipInputStream
import javax.imageio.ImageIO

/**
 * Derives summary-like output from plain text without any model. Text is split into sentences and
 * reduced to sets of words per sentence: Latin words of at least three letters outside a stop
 * list, plus short CJK character runs. Keywords are picked by how many sentences contain a term,
 * and key points by scoring each sentence on how common its words are across the whole text.
 * Helpers pull plain text out of HTML, Office Open XML archives and bare links so the same scoring
 * can run on them. Pictures renders a titled list as a PNG poster in one of four palettes, and
 * draws plain bars instead if drawing the text throws.
 */
internal object TextKit {
    private val sentenceBreak = Regex("(?<=[.!?])\\s+|(?<=[。！？；])|\\n+")
    private val latinWord = Regex("[A-Za-z][A-Za-z0-9'-]*[A-Za-z0-9]|[0-9]{2,}")
    private val cjkRun = Regex("[\\u4e00-\\u9fff\\u3040-\\u30ff]+")
    private val stopWords = setOf(
        "the", "and", "for", "that", "this", "with", "are", "was", "were", "you", "your", "from", "have", "has", "had",
        "not", "but", "can", "will", "what", "when", "where", "which", "who", "how", "why", "about", "into", "than",
        "then", "there", "their", "they", "them", "its", "our", "out", "all", "any", "been", "also", "more", "most",
        "some", "such", "only", "over", "very", "just", "like", "does", "did", "would", "could", "should", "http",
        "https", "www", "com", "html", "org", "net", "one", "two", "her", "his", "she", "him", "these", "those", "each",
        "other", "much", "many", "may", "might", "must", "being", "because", "while", "after", "before", "here", "tell",
        "me", "say", "says", "said", "notes", "note", "know", "want", "keep", "keeps", "make", "makes", "get", "gets",
        "use", "used", "uses", "need", "needs", "well", "good", "new", "first", "likes", "way", "thing", "things", "every",
        "still", "even", "well", "really", "something", "anything", "done", "make", "made", "going", "lot",
    )
    private const val CJK_STOP_CHARS = "的了是在和也就都而及与或这那我你他她它们个吗呢吧啊么有没不要会说对把被让给从到"

    fun hasCjk(s: String) = cjkRun.containsMatchIn(s)

    fun sentences(text: String): List<String> =
        text.split(sentenceBreak).map { it.trim().trim('-', '*', '#', '>', ' ') }.filter { it.length >= 2 }

    /** Words used to match text against text: Latin words and CJK character pairs. */
    fun tokens(text: String): Set<String> {
        val out = LinkedHashSet<String>()
        latinWord.findAll(text).map { it.value.lowercase() }.filter { it.length >= 3 && it !in stopWords }.forEach { out += it }
        cjkRun.findAll(text).forEach { run -> run.value.windowed(2).filter { g -> g.none { it in CJK_STOP_CHARS } }.forEach { out += it } }
        return out
    }

    private fun terms(sentence: String): Set<String> {
        val out = LinkedHashSet<String>()
        latinWord.findAll(sentence).map { it.value.lowercase() }.filter { it.length >= 3 && it !in stopWords && !it.all(Char::isDigit) }.forEach { out += it }
        cjkRun.findAll(sentence).forEach { run ->
            for (n in 2..4) run.value.windowed(n).filter { g -> g.first() !in CJK_STOP_CHARS && g.last() !in CJK_STOP_CHARS }.forEach { out += it }
        }
        return out
    }

    /** The words that come up in most sentences, longest form kept, in the case the text writes them. */
    fun keywords(text: String, n: Int): List<String> {
        val counts = HashMap<String, Int>()
        sentences(text).forEach { s -> terms(s).forEach { counts.merge(it, 1, Int::plus) } }
        val min = if (counts.values.any { it >= 2 }) 2 else 1
        val candidates = counts.filterValues { it >= min }
        val kept = candidates.filter { (g, c) -> candidates.none { (h, d) -> h.length > g.length && g in h && d >= c } }
        return kept.entries.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenByDescending { it.key.length })
            .take(n).map { asWritten(text, it.key) }
    }

    /** A name rather than a common word: written capitalised in the middle of a sentence somewhere. */
    fun isName(text: String, word: String): Boolean =
        word.first().isLetter() && !hasCjk(word) &&
            Regex("[\\p{Ll},;:]\\s+" + Regex.escape(word.replaceFirstChar { it.uppercase() }) + "\\b").containsMatchIn(text)

    fun asWritten(text: String, word: String): String {
        val i = text.indexOf(word, ignoreCase = true)
        return if (i < 0) word else text.substring(i, i + word.length)
    }

    /** The [n] sentences that carry the most of the text's common words, in their original order. */
    fun keyPoints(text: String, n: Int): List<String> {
        val all = sentences(text)
        val freq = HashMap<String, Int>()
        all.forEach { s -> tokens(s).forEach { freq.merge(it, 1, Int::plus) } }
        val scored = all.mapIndexed { i, s ->
            val t = tokens(s)
            Triple(i, s, if (t.isEmpty()) 0.0 else t.sumOf { freq[it] ?: 0 } / Math.sqrt(t.size.toDouble()))
        }
        return scored.sortedByDescending { it.third }.take(n).sortedBy { it.first }.map { it.second }
    }

    fun clip(s: String, n: Int): String = s.trim().let { if (it.length <= n) it else it.take(n - 1).trimEnd() + "…" }

    fun overlap(a: Set<String>, b: String): Int = tokens(b).count { it in a }

    fun htmlTitle(html: String): String? =
        Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).find(html)
            ?.groupValues?.get(1)?.let(::unescape)?.trim()?.takeIf { it.isNotEmpty() }

    fun htmlToText(html: String): String {
        var s = html.replace(Regex("(?is)<(script|style|noscript|head)[^>]*>.*?</\\1>"), " ")
        s = s.replace(Regex("(?i)<br\\s*/?>|</(p|div|li|h[1-6]|tr|section|article)>"), "\n")
        s = s.replace(Regex("<[^>]+>"), " ")
        return unescape(s).lines().map { it.replace(Regex("[ \\t\\u00a0]+"), " ").trim() }.filter { it.isNotEmpty() }.joinToString("\n")
    }

    private fun unescape(s: String) = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")

    /** Readable words from a link that the stand-in does not fetch: its path and host. */
    fun urlWords(url: String): Pair<String, String> {
        val uri = runCatching { URI(url) }.getOrNull()
        val host = uri?.host?.removePrefix("www.") ?: url
        val path = URLDecoder.decode(uri?.rawPath ?: "", Charsets.UTF_8)
        val words = path.split('/', '-', '_', '.', '+').map { it.trim() }
            .filter { it.isNotEmpty() && it.any(Char::isLetter) && it.lowercase() !in setOf("html", "htm", "php", "index") }
        val title = if (words.any { it.length > 2 }) words.takeLast(6).joinToString(" ") else host
        return title to (if (words.isEmpty()) "A link to $host." else "${words.joinToString(" ")}. A page on $host.")
    }

    /** The text inside an Office Open XML file (docx / pptx / xlsx), or null for anything else. */
    fun officeText(bytes: ByteArray): String? = runCatching {
        val parts = ArrayList<String>()
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            while (true) {
                val e = zip.nextEntry ?: break
                val n = e.name
                if (n == "word/document.xml" || n == "xl/sharedStrings.xml" || (n.startsWith("ppt/slides/slide") && n.endsWith(".xml"))) {
                    val xml = zip.readBytes().toString(Charsets.UTF_8)
                    parts += unescape(xml.replace(Regex("</w:p>|</a:p>|</si>"), "\n").replace(Regex("<[^>]+>"), ""))
                }
            }
        }
        parts.joinToString("\n").trim().takeIf { it.isNotEmpty() }
    }.getOrNull()

    fun duration(seconds: Double): String {
        val s = seconds.toLong()
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
    }

    fun size(bytes: Long): String = when {
        bytes >= 1 shl 20 -> "%.1f MB".format(bytes / 1048576.0)
        bytes >= 1024 -> "%.1f KB".format(bytes / 1024.0)
        else -> "$bytes B"
    }
}

internal object Pictures {
    init {
        System.setProperty("java.awt.headless", "true")
    }

    /** Background, ink and accent colours of each picture style offered by the options endpoint. */
    val palettes = mapOf(
        "minimal" to listOf(0xFAFAF7, 0x222222, 0x888888),
        "colorful" to listOf(0xFFF4E0, 0x2B2B52, 0xFF6B6B),
        "dark" to listOf(0x1E2230, 0xF0F0F0, 0x4FC3F7),
        "sketch" to listOf(0xFFFFFF, 0x333333, 0x5C6BC0),
    )

    fun size(ratio: String?): Pair<Int, Int> = when (ratio) {
        "3:4" -> 720 to 960
        "4:3" -> 960 to 720
        "9:16" -> 540 to 960
        "16:9" -> 960 to 540
        else -> 800 to 800
    }

    private fun png(img: BufferedImage): ByteArray = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()

    fun icon(style: String): ByteArray {
        val p = palettes[style] ?: palettes.getValue("minimal")
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(p[0]); g.fillRect(0, 0, 96, 96)
        g.color = Color(p[2]); g.fillOval(14, 14, 40, 40)
        g.color = Color(p[1]); g.fillRect(14, 62, 68, 8); g.fillRect(14, 76, 44, 8)
        g.dispose()
        return png(img)
    }

    /** A poster: [title] on top, one block per line of [lines], [footer] at the bottom. */
    fun poster(style: String?, ratio: String?, title: String, lines: List<String>, footer: String): ByteArray {
        val (w, h) = size(ratio)
        val p = palettes[style] ?: palettes.getValue("minimal")
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color(p[0]); g.fillRect(0, 0, w, h)
        g.color = Color(p[2]); g.fillRect(0, 0, w, 14)
        try {
            drawText(g, w, h, p, title, lines, footer)
        } catch (_: Throwable) {
            // No usable fonts on this machine: draw the same layout as bars, one per line of text.
            var y = 60
            g.color = Color(p[1]); g.fillRect(40, y, (w - 80) * minOf(title.length, 30) / 30, 28); y += 70
            lines.forEach { line ->
                g.color = Color(p[2]); g.fillOval(40, y + 4, 12, 12)
                g.color = Color(p[1]); g.fillRect(64, y, (w - 110) * minOf(line.length, 80) / 80, 18); y += 44
            }
        }
        g.dispose()
        return png(img)
    }

    private fun drawText(g: Graphics2D, w: Int, h: Int, p: List<Int>, title: String, lines: List<String>, footer: String) {
        val margin = w / 16
        g.color = Color(p[1])
        g.font = Font(Font.SANS_SERIF, Font.BOLD, w / 20)
        var y = margin + g.fontMetrics.ascent + 10
        for (l in wrap(g, title, w - 2 * margin).take(3)) { g.drawString(l, margin, y); y += g.fontMetrics.height }
        g.color = Color(p[2]); g.stroke = BasicStroke(3f); g.drawLine(margin, y, w - margin, y)
        y += margin / 2 + 10
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, w / 28)
        val lh = g.fontMetrics.height
        for (line in lines) {
            if (y + lh > h - margin - lh) break
            g.color = Color(p[2]); g.fillOval(margin, y - lh / 2, lh / 3, lh / 3)
            g.color = Color(p[1])
            for (l in wrap(g, line, w - 2 * margin - lh).take(4)) {
                if (y + lh > h - margin - lh) break
                g.drawString(l, margin + lh / 2 + 8, y); y += lh
            }
            y += lh / 2
        }
        g.font = Font(Font.SANS_SERIF, Font.ITALIC, w / 44)
        g.color = Color(p[2]); g.drawString(footer, margin, h - margin / 2)
    }

    private fun wrap(g: Graphics2D, text: String, width: Int): List<String> {
        val out = ArrayList<String>()
        var line = StringBuilder()
        val pieces = Regex("\\S+\\s*|\\s+").findAll(text).flatMap { m ->
            if (TextKit.hasCjk(m.value)) m.value.map { it.toString() }.asSequence() else sequenceOf(m.value)
        }
        for (piece in pieces) {
            if (line.isNotEmpty() && g.fontMetrics.stringWidth(line.toString() + piece) > width) { out += line.toString().trim(); line = StringBuilder() }
            line.append(piece)
        }
        if (line.isNotBlank()) out += line.toString().trim()
        return out
    }
}
