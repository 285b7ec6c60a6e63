package com.calsatec.jiliu.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink

/**
 * Agreement text with two independently clickable segments. Built from a
 * formatted template containing both `privacyName` and `termsName`; each name
 * is linked independently, wherever it falls after formatting.
 */
@Composable
fun agreementAnnotatedText(
    template: String,
    privacyName: String,
    termsName: String,
    linkColor: Color,
    onPrivacyClick: () -> Unit,
    onTermsClick: () -> Unit,
): AnnotatedString {
    // Each name is linked only at its first occurrence in the formatted text, because `indexOf`
    // finds only the first match.
    val text = String.format(template, privacyName, termsName)
    val linkStyles = TextLinkStyles(style = SpanStyle(color = linkColor))
    // Marks the end of what has been appended so far. Everything before it is already in the
    // builder.
    var cursor = 0
    return buildAnnotatedString {
        // (index, name, action) sorted by position so linking is order-safe.
        listOfNotNull(
            text.indexOf(privacyName).takeIf { it >= 0 }?.let { Triple(it, privacyName, onPrivacyClick) },
            text.indexOf(termsName).takeIf { it >= 0 }?.let { Triple(it, termsName, onTermsClick) },
        ).sortedBy { it.first }.forEach { (index, label, action) ->
            if (index < cursor) return@forEach
            append(text.substring(cursor, index))
            val listener = remember(action) { LinkInteractionListener { action() } }
            withLink(LinkAnnotation.Clickable(label, linkStyles, listener)) { append(label) }
            cursor = index + label.length
        }
        // This appends the tail after the last link. If neither name is found, the whole text
        // stays unlinked.
        append(text.substring(cursor))
    }
}
