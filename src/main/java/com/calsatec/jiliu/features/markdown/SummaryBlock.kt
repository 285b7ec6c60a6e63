package com.calsatec.jiliu.features.markdown

/**
 * 简报/摘要的 block 级模型：
 *  Heading / Paragraph / Quote / Bullet / Ordered / Table / Divider / CodeBlock / Figure。
 */
sealed interface SummaryBlock {

    /**
     * `# / ## / ###` 标题，level 默认 2。[text] 为各 run 文本直接拼接。
     */
    data class Heading(val runs: List<SummaryRun>, val level: Int = 2) : SummaryBlock {
        /**
         * Computed on every read rather than stored, so it stays in step with runs and is left out
         * of equals, hashCode and copy. An empty runs list gives an empty string; runs ["Q", "3"]
         * give "Q3".
         */
        val text: String get() = runs.joinToString("") { it.text }
    }

    /**
     * 正文段。
     *
     * 注意：Paragraph 是**结构角色**（一个 Markdown 段落），不是"长文本区"。
     */
    data class Paragraph(val runs: List<SummaryRun>) : SummaryBlock

    /** 引用块。 */
    data class Quote(val runs: List<SummaryRun>) : SummaryBlock

    /**
     * 无序列表项。level = 嵌套层，默认 0。
     */
    data class BulletItem(val runs: List<SummaryRun>, val level: Int = 0) : SummaryBlock

    /**
     * 有序列表项。number 为序号，level 为嵌套层（默认 0），跟 Bullet 一致。
     */
    data class OrderedItem(val number: Int, val runs: List<SummaryRun>, val level: Int = 0) : SummaryBlock

    /** 表格：表头 + 数据行。 */
    data class Table(val header: List<TableCell>, val rows: List<List<TableCell>>) : SummaryBlock

    /**
     * 水平分隔线 `---`。
     */
    data object Divider : SummaryBlock

    /**
     * 代码块 ``` lang。language 可为 null。
     */
    data class CodeBlock(val text: String, val language: String? = null) : SummaryBlock

    /**
     * 图片块：`url` 为图片地址，`caption` 为图注（可为 null）。
     */
    data class Figure(val url: String, val caption: String?) : SummaryBlock
}
