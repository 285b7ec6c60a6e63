/*
 * Turns a markdown string into a flat list of SummaryBlock values, each carrying inline SummaryRun
 * lists. parse walks the lines once with a shared index and tries the block patterns in a fixed
 * priority order. Lines it does not recognize collect in one StringBuilder, which flushParagraph
 * empties into a Paragraph whenever another block starts or the input ends. All block text goes
 * through parseInline, which scans the INLINE alternatives left to right and hands each match to
 * toRuns; bold bodies get a second pass through boldRuns for page links.
 */
package com.calsatec.jiliu.features.markdown

import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * Markdown 子集解析器:把正文 md 文本解析成 [SummaryBlock] 列表。
 *
 * - Block:# ~ ###### 标题 /
 *   - 或 * 或 + 无序项(按前导空白算层级)/ N. · N) 有序项 / > 引用 / --- · *** · ___ 分隔线 /
 *   ![caption](fileId) 配图(一行多个依次生成)/
 *   管道表格(首行表头 + |:--|--| 分隔行 + 数据行)/ 围栏代码块 ``` 或 ~~~ 带可选语言标签
 * - 其余不认识的行(如 <raw html>、[^1]: 注脚、::: 容器)一律整行按普通段落显示
 * - Inline:`code` / [[page:uuid|文字]] 知识页内链 / [[ts:秒|m:ss 或 h:mm:ss]]
 *   时间戳 / **粗体** / ~~删除线~~ / 单个 * 或单个 _ 斜体 / [文字](url) 外链
 *
 * 连续非空行拼成一段,空行分段。
 */
object SummaryMarkdownParser {

    /**
     * Log tag shared by the table fallback, the timestamp fallback and the unsupported-syntax log.
     */
    private const val TAG = "Markdown"

    // 列表层级缩进换算:一个 tab 记这么多空格 / 这么多空格算一层 / 层级上限
    private const val TAB_WIDTH = 4
    private const val INDENT_UNIT = 2
    private const val MAX_LIST_LEVEL = 4

    /**
     * Needs at least one whitespace after the hashes, so "#tag" is not a heading and falls through
     * to a paragraph.
     */
    private val HEADING = Regex("""^\s{0,3}(#{1,6})\s+(.*)$""")
    /**
     * The captured indent holds spaces and tabs only, which is what listLevel measures; lines like
     * "* * *" never reach this branch because DIVIDER is tested first in parse.
     */
    private val BULLET = Regex("""^([ \t]*)[-*+]\s+(.*)$""")
    private val ORDERED = Regex("""^([ \t]*)(\d{1,9})[.)]\s+(.*)$""")
    private val QUOTE = Regex("""^\s{0,3}>\s?(.*)$""")
    /**
     * Each alternative repeats a single character, so "- - -" or "***" matches but a mix such as
     * "-*-" does not.
     */
    private val DIVIDER = Regex("""^\s{0,3}((-\s*){3,}|(\*\s*){3,}|(_\s*){3,})$""")

    /** 围栏代码块起始行:3 个以上 ` 或 ~ + 可选语言标签。 */
    private val FENCE = Regex("""^\s{0,3}(`{3,}|~{3,})\s*([A-Za-z0-9+#._-]*)\s*""" + "$")

    /** 表格分隔行:只含 | - : 与空白,且至少有一个 -(如 `|---|:---:|---|`)。 */
    private val TABLE_SEPARATOR = Regex("""^\s*\|?[\s:|-]*-[\s:|-]*\|?\s*$""")

    /** ![caption](fileId) 配图。 */
    private val IMAGE = Regex("""!\[([^\]\[\n]*)\]\(([^)\s]+)\)""")

    /** [[page:uuid|显示文字]] 知识页内链(uuid 为小写)。 */
    private const val PAGE_LINK_PATTERN =
        "\\[\\[page:([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\\|([^\\]\\[|\\n]+)\\]\\]"

    /**
     * Group 1 is the uuid and group 2 the display text; an uppercase uuid does not match and stays
     * literal text.
     */
    private val PAGE_LINK = Regex(PAGE_LINK_PATTERN)

    /** 被反引号包住的知识页内链(`` `[[page:uuid|原文]]` ``),[stripPageLinks] 用。 */
    private val BACKTICKED_PAGE_LINK = Regex("`$PAGE_LINK_PATTERN`")

    /**
     * 去掉 `[[page:...]]` 标记,只留显示文字。
     * 先剥反引号包住的内链,再剥裸内链。
     */
    fun stripPageLinks(markdown: String): String {
        // Backticked links are unwrapped first so their backticks go too; running the bare pattern
        // first would leave "`A`" instead of "A".
        val unwrapped = BACKTICKED_PAGE_LINK.replace(markdown) { it.groupValues[2] }
        return PAGE_LINK.replace(unwrapped) { it.groupValues[2] }
    }

    /**
     * At one start position the first alternative that matches wins, so code spans shield their
     * content and "**" is tried before single "*". PAGE_LINK_PATTERN contributes two groups, so
     * any group added there shifts every index used in toRuns.
     */
    private val INLINE = Regex(
        "`([^`\\n]+)`" +                                    // 1 行内代码(单行内配对)
            "|$PAGE_LINK_PATTERN" +                         // 2 uuid 3 文字 知识页内链
            "|\\[\\[ts:(\\d+)\\|([0-9]+:[0-9]{2}(?::[0-9]{2})?)\\]\\]" + // 4 秒数 5 显示时间 时间戳
            "|\\*\\*(.+?)\\*\\*" +                          // 6 粗体
            "|~~(.+?)~~" +                                  // 7 删除线
            "|\\*([^*\\s][^*\\n]*)\\*" +                    // 8 斜体(* 形式)
            "|(?<![\\w*])_([^_\\n]+)_(?![\\w*])" +          // 9 斜体(_ 形式,词边界排除 snake_case)
            "|\\[([^\\]\\[\\n]*)\\]\\(([^)\\s]+)\\)",       // 10 文字 11 url 外链
    )

    /** 本期不支持的语法标记:命中只记日志,行照常当段落显示。 */
    private val UNSUPPORTED_PREFIXES = listOf("<", "[^", ":::")

    /** caption 清洗:去掉 * ` $ ~ 标记。 */
    private val CAPTION_MARKS = Regex("[*`$~]")

    /** caption 清洗:--- / ___ 与表格 | 压成空格。 */
    private val CAPTION_BLOCK_MARKS = Regex("-{3,}|_{3,}|\\|")

    private val CAPTION_WHITESPACE = Regex("\\s+")

    fun parse(markdown: String): List<SummaryBlock> {
        val lines = markdown.lines()
        val blocks = mutableListOf<SummaryBlock>()
        val paragraph = StringBuilder()
        var i = 0

        while (i < lines.size) {
            // Only trailing space is cut, so the $-anchored patterns still match while leading
            // indent is kept for listLevel.
            val line = lines[i].trimEnd()
            // All four lookups run on every line, even when an earlier branch wins.
            val fence = FENCE.find(line)
            val quote = QUOTE.find(line)
            val bullet = BULLET.find(line)
            val ordered = ORDERED.find(line)
            when {
                line.isBlank() -> {
                    flushParagraph(paragraph, blocks)
                    i++
                }
                // 围栏代码块:收到下一个以同样标记开头的行为止;没闭合则收进剩下全部行。内容原样收。
                fence != null -> {
                    flushParagraph(paragraph, blocks)
                    // A later line closes the block only if it starts at column zero with the same
                    // marker string; an opener of "````" is not closed by "```".
                    val fenceMarker = fence.groupValues[1]
                    val language = fence.groupValues[2].ifEmpty { null }
                    val code = mutableListOf<String>()
                    i++
                    var closed = false
                    while (i < lines.size) {
                        if (lines[i].trimEnd().startsWith(fenceMarker)) {
                            closed = true
                            break
                        }
                        // Code lines are kept untrimmed; the final trimEnd only drops trailing
                        // blank lines and spaces.
                        code += lines[i]
                        i++
                    }
                    blocks += SummaryBlock.CodeBlock(code.joinToString("\n").trimEnd(), language)
                    // Leaving the outer loop here is fine because the paragraph was already
                    // flushed before the code block.
                    if (!closed) break // 已读到文末
                    i++
                }
                // 管道表格:以 | 打头的表头行 + 合法分隔行。
                // 分隔行缺失或畸形时,表头行按段落累积显示(记 debug 日志)。
                line.trimStart().startsWith("|") -> {
                    // A header on the last line has no next line, so getOrNull yields null and the
                    // line becomes paragraph text.
                    val sep = lines.getOrNull(i + 1)?.trimEnd()
                    // 分隔行合法 = 匹配分隔形态 且含 | 分列(防把纯虚线行当分隔)
                    val separatorValid = sep != null && TABLE_SEPARATOR.matches(sep) && sep.contains('|')
                    if (separatorValid) {
                        flushParagraph(paragraph, blocks)
                        val header = tableCells(line)
                        val rows = mutableListOf<List<TableCell>>()
                        // Skips the header and separator lines.
                        i += 2
                        // Rows end at the first line not starting with "|", such as a blank line.
                        // Cell counts are not matched to the header.
                        while (i < lines.size && lines[i].trimStart().startsWith("|")) {
                            rows += tableCells(lines[i])
                            i++
                        }
                        blocks += SummaryBlock.Table(header, rows)
                    } else {
                        JiLiuLog.d(TAG, "表格缺分隔行,降级去向:按普通段落显示")
                        // Joins with a newline, keeping the pipes as visible text.
                        if (paragraph.isNotEmpty()) paragraph.append('\n')
                        paragraph.append(line)
                        i++
                    }
                }
                // 配图:每个 ![..](..) 一个 Figure,其余文字成段落。
                IMAGE.containsMatchIn(line) -> {
                    flushParagraph(paragraph, blocks)
                    blocks += splitImages(line)
                    i++
                }
                DIVIDER.matches(line) -> {
                    flushParagraph(paragraph, blocks)
                    blocks += SummaryBlock.Divider
                    i++
                }
                HEADING.matches(line) -> {
                    flushParagraph(paragraph, blocks)
                    // find cannot return null here because matches just succeeded on the same
                    // line.
                    val heading = HEADING.find(line)!!
                    val text = heading.groupValues[2].trim()
                    if (text.isNotEmpty()) {
                        // Level is the hash count, 1 to 6.
                        blocks += SummaryBlock.Heading(parseInline(text), heading.groupValues[1].length)
                    }
                    i++
                }
                bullet != null -> {
                    flushParagraph(paragraph, blocks)
                    val item = bullet.groupValues[2].trim()
                    if (item.isNotEmpty()) {
                        blocks += SummaryBlock.BulletItem(parseInline(item), listLevel(bullet.groupValues[1]))
                    }
                    i++
                }
                // 有序项的编号用原文里写的数字,解析不了记 1
                ordered != null -> {
                    flushParagraph(paragraph, blocks)
                    val item = ordered.groupValues[3].trim()
                    if (item.isNotEmpty()) {
                        val number = ordered.groupValues[2].toIntOrNull() ?: 1
                        blocks += SummaryBlock.OrderedItem(
                            number,
                            parseInline(item),
                            listLevel(ordered.groupValues[1]),
                        )
                    }
                    i++
                }
                // `>` 引用:连续行合并成一条,而不是每行一个方块
                quote != null -> {
                    flushParagraph(paragraph, blocks)
                    // Only directly following quote lines join; a blank or non-quote line ends the
                    // quote.
                    val text = StringBuilder(quote.groupValues[1].trim())
                    i++
                    while (i < lines.size) {
                        // The line that ends the quote is not consumed, so the next loop pass
                        // handles it.
                        val continued = QUOTE.find(lines[i].trimEnd()) ?: break
                        text.append('\n').append(continued.groupValues[1].trim())
                        i++
                    }
                    val body = text.toString().trim()
                    if (body.isNotEmpty()) {
                        blocks += SummaryBlock.Quote(parseInline(body))
                    }
                }
                else -> {
                    // Appends the line as-is to the pending paragraph.
                    logIfUnsupported(line)
                    // 不认识的块级语法(HTML/脚注/容器等)整行当段落显示
                    if (paragraph.isNotEmpty()) paragraph.append('\n')
                    paragraph.append(line)
                    i++
                }
            }
        }
        flushParagraph(paragraph, blocks)
        return blocks
    }

    private fun flushParagraph(paragraph: StringBuilder, blocks: MutableList<SummaryBlock>) {
        val text = paragraph.toString().trim()
        // Resets the shared builder so the next paragraph starts empty.
        paragraph.setLength(0)
        if (text.isNotEmpty()) {
            blocks += SummaryBlock.Paragraph(parseInline(text))
        }
    }

    /** 前导空白换算层级:一个 tab 记 4 空格,2 个空格一层,封顶 4 层。 */
    private fun listLevel(indent: String): Int {
        // Example: indent "\t  " gives 4 + 2 = 6, and 6 / 2 = 3, so the level is 3; deeper indents
        // stop at 4.
        val width = indent.fold(0) { acc, c -> acc + if (c == '\t') TAB_WIDTH else 1 }
        return (width / INDENT_UNIT).coerceAtMost(MAX_LIST_LEVEL)
    }

    /** `| a | b |` → 单元格列表。 */
    private fun tableCells(line: String): List<TableCell> = line.trim()
        .removePrefix("|")
        .removeSuffix("|")
        .split('|')
        .map { TableCell(parseInline(it.trim())) }

    /** 含图片的行:每个 ![..](..) 独占一个 Figure,图片间残留文字保留为段落。 */
    private fun splitImages(line: String): List<SummaryBlock> {
        val blocks = mutableListOf<SummaryBlock>()
        var cursor = 0
        for (match in IMAGE.findAll(line)) {
            // Text before the current image; for the first match this runs from the start of the
            // line.
            val between = line.substring(cursor, match.range.first).trim()
            if (between.isNotEmpty()) {
                blocks += SummaryBlock.Paragraph(parseInline(between))
            }
            blocks += SummaryBlock.Figure(
                url = match.groupValues[2],
                caption = cleanCaption(match.groupValues[1]),
            )
            // Moves past the image so the next slice starts just after ")".
            cursor = match.range.last + 1
        }
        val tail = line.substring(cursor).trim()
        if (tail.isNotEmpty()) {
            blocks += SummaryBlock.Paragraph(parseInline(tail))
        }
        return blocks
    }

    /**
     * Matches do not overlap, and text between them becomes Text runs; an unpaired "**" stays
     * literal, and empty input returns an empty list.
     */
    fun parseInline(text: String): List<SummaryRun> {
        val runs = mutableListOf<SummaryRun>()
        var cursor = 0
        for (match in INLINE.findAll(text)) {
            val prefix = text.substring(cursor, match.range.first)
            if (prefix.isNotEmpty()) runs += SummaryRun.Text(prefix)
            runs += toRuns(match)
            cursor = match.range.last + 1
        }
        val tail = text.substring(cursor)
        if (tail.isNotEmpty()) runs += SummaryRun.Text(tail)
        return runs
    }

    /** INLINE 匹配 → Run:按命中的捕获组分发。 */
    private fun toRuns(match: MatchResult): List<SummaryRun> {
        val g = match.groupValues
        return when {
            // The alternative that matched is found by the first non-empty group. Every tested
            // group needs at least one character to match, so a non-empty group pins down the
            // alternative.
            g[1].isNotEmpty() -> listOf(SummaryRun.Code(g[1]))
            g[2].isNotEmpty() -> listOf(SummaryRun.PageLink(g[3], g[2]))
            // g[4] is unbounded digits, so a value past Int range gives null and only the display
            // time g[5] is shown as text.
            g[5].isNotEmpty() -> listOf(
                // 秒数解析不了时降级为普通文字
                g[4].toIntOrNull()?.let { seconds -> SummaryRun.Timestamp(g[5], seconds) }
                    ?: JiLiuLog.w(
                        TAG,
                        "ts 记号秒数解析失败,降级去向:按纯文本显示,点了没有跳转",
                    ).let { SummaryRun.Text(g[5]) }
            )
            // 粗体里的知识页内链拆出来成 PageLink
            g[6].isNotEmpty() -> boldRuns(g[6])
            g[7].isNotEmpty() -> listOf(SummaryRun.Strike(g[7]))
            g[8].isNotEmpty() -> listOf(SummaryRun.Italic(g[8]))
            g[9].isNotEmpty() -> listOf(SummaryRun.Italic(g[9]))
            else -> {
                // Link text may be empty: "[](a.png)" gets the label "a.png".
                val label = g[10].ifEmpty { g[11] }
                listOf(SummaryRun.Link(label, g[11]))
            }
        }
    }

    /**
     * 粗体内含知识页内链时拆成 Bold 与 PageLink 子 run,
     * 否则原样给整块 Bold。
     */
    private fun boldRuns(body: String): List<SummaryRun> {
        // Returns early so plain bold makes one run.
        if (!PAGE_LINK.containsMatchIn(body)) return listOf(SummaryRun.Bold(body))
        val runs = mutableListOf<SummaryRun>()
        var c = 0
        for (m in PAGE_LINK.findAll(body)) {
            val pre = body.substring(c, m.range.first)
            if (pre.isNotEmpty()) runs += SummaryRun.Bold(pre)
            // Same argument order as in toRuns: display text first, uuid second.
            runs += SummaryRun.PageLink(m.groupValues[2], m.groupValues[1])
            c = m.range.last + 1
        }
        val post = body.substring(c)
        if (post.isNotEmpty()) runs += SummaryRun.Bold(post)
        return runs
    }

    /** 配图说明清洗:去掉标记、压空白;清洗后为空返回 null。 */
    fun cleanCaption(raw: String): String? {
        // Order matters: marks are removed first, then the separators become spaces, then
        // whitespace collapses. Example: "**A**---|B" gives "A---|B", then "A  B", then "A B".
        val trimmed = raw
            .replace(CAPTION_MARKS, "")
            .replace(CAPTION_BLOCK_MARKS, " ")
            .replace(CAPTION_WHITESPACE, " ")
            .trim()
        if (trimmed.isEmpty()) return null
        return trimmed
    }

    private fun logIfUnsupported(line: String) {
        val trimmed = line.trimStart()
        for (prefix in UNSUPPORTED_PREFIXES) {
            if (trimmed.startsWith(prefix)) {
                // The first matching prefix logs once, trimmed to 20 characters.
                JiLiuLog.d(TAG, "正文里有本期不支持的语法,按普通文字显示:${trimmed.take(20)}")
                return
            }
        }
    }
}
