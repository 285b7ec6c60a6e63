/*
 * Colours each case-insensitive occurrence of a trimmed search query inside a text, keeping the
 * text's own casing; the composable takes the colour from the theme, while the plain builder
 * accepts any colour and runs outside composition.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun highlightedText(text: String, query: String?): AnnotatedString =
    buildHighlightedText(text, query, JiLiuTheme.colors.primaryHover)

fun buildHighlightedText(
    text: String,
    query: String?,
    highlightColor: Color,
): AnnotatedString {
    val normalizedQuery = query?.trim().orEmpty()
    // A blank query or empty text returns the text unstyled, which also keeps the needle non-empty
    // below.
    if (normalizedQuery.isEmpty() || text.isEmpty()) return AnnotatedString(text)
    val haystack = text.lowercase()
    val needle = normalizedQuery.lowercase()
    val highlight = SpanStyle(color = highlightColor)
    return buildAnnotatedString {
        var cursor = 0
        while (cursor < text.length) {
            // Matching runs on lowercased copies but output slices the original text, so "Banana"
            // with "an" yields B, [an], [an], a.
            val matchStart = haystack.indexOf(needle, startIndex = cursor)
            if (matchStart < 0) {
                append(text.substring(cursor))
                break
            }
            if (matchStart > cursor) append(text.substring(cursor, matchStart))
            withStyle(highlight) {
                append(text.substring(matchStart, matchStart + needle.length))
            }
            // Skipping past the whole match keeps matches non-overlapping and always advances the
            // cursor.
            cursor = matchStart + needle.length
        }
    }
}
