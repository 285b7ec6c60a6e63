/*
 * Checks the summary Markdown parser on one sample that holds a heading, a paragraph with bold and
 * a page link, nested and ordered list items, a quote, a divider, a fenced code block and a
 * figure, reading the blocks by position so the sample's line order fixes each index; it then
 * checks that page-link stripping keeps only the shown label, with or without backticks around the
 * link.
 */
package com.calsatec.jiliu.features.markdown

import org.junit.Assert.assertEquals
import org.junit.Test

class SummaryMarkdownParserTest {

    private val pageId = "0b6f7c1e-2a3d-4e5f-8a9b-0c1d2e3f4a5b"

    @Test
    fun parsesBlocksAndInlineRuns() {
        // trimIndent removes only the common indent, so the two spaces before 二 remain and make
        // block 3 a level-1 bullet under 一.
        val blocks = SummaryMarkdownParser.parse(
            """
            ## 标题
            正文 **重点** 见 [[page:$pageId|另一页]]。

            - 一
              - 二
            3. 三
            > 引用
            ---
            ```kotlin
            val x = 1
            ```
            ![图注](https://example.test/a.png)
            """.trimIndent()
        )
        assertEquals(SummaryBlock.Heading(listOf(SummaryRun.Text("标题"))), blocks[0])
        val paragraph = blocks[1] as SummaryBlock.Paragraph
        // Runs split at each markup boundary: 0 is the text before the bold, 1 the bold, 2 the
        // text between, 3 the link with its label first and page id second.
        assertEquals(SummaryRun.Bold("重点"), paragraph.runs[1])
        assertEquals(SummaryRun.PageLink("另一页", pageId), paragraph.runs[3])
        assertEquals(0, (blocks[2] as SummaryBlock.BulletItem).level)
        assertEquals(1, (blocks[3] as SummaryBlock.BulletItem).level)
        // The ordered item keeps the number written in the source, 3, though it is the first item
        // of its list.
        assertEquals(3, (blocks[4] as SummaryBlock.OrderedItem).number)
        assertEquals(SummaryBlock.Quote(listOf(SummaryRun.Text("引用"))), blocks[5])
        assertEquals(SummaryBlock.Divider, blocks[6])
        assertEquals(SummaryBlock.CodeBlock("val x = 1", "kotlin"), blocks[7])
        assertEquals(SummaryBlock.Figure("https://example.test/a.png", "图注"), blocks[8])
    }

    @Test
    fun stripPageLinksKeepsTheShownText() {
        assertEquals(
            "见 另一页 与 原文",
            SummaryMarkdownParser.stripPageLinks("见 [[page:$pageId|另一页]] 与 `[[page:$pageId|原文]]`"),
        )
    }
}
