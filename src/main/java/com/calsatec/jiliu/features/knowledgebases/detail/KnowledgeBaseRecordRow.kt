/*
 * Renders one knowledge base record as a list row with a source icon, a title line, a meta line
 * and a 1dp divider underneath. The row is clickable only when canOpen is set, and a tap passes
 * the record id to onOpen. Two private helpers pick the text: titleText falls back to a status
 * string when the title is missing, and metaText picks the failed, organizing or source-plus-time
 * wording.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.relativeTimeText
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.records.RecordSourceIconBlock
import com.calsatec.jiliu.features.records.SourceTypeLabels

/**
 * 记录行：来源图标块 + 标题 + 「来源 · 时间」元信息，可打开时整行可点击，底部分隔线。
 */
@Composable
fun KnowledgeBaseRecordRow(
    record: KnowledgeBaseRecordUi,
    onOpen: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // Clickable comes before padding, so the 13dp vertical padding is part of the tap area; when
    // canOpen is false the plain Modifier adds no click handling.
    val rowModifier = Modifier
        .fillMaxWidth()
        .then(
            if (record.canOpen) {
                Modifier.clickable { onOpen(record.id) }
            } else {
                Modifier
            },
        )
        .padding(vertical = 13.dp)
    // The caller's modifier styles the outer column, while the row uses its own modifier chain
    // built from a fresh Modifier.
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RecordSourceIconBlock(sourceType = record.sourceType)
            // The weight gives the text column all width left after the icon and 12dp gap, so long
            // text gets an ellipsis instead of pushing the row wider.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = titleText(record),
                    color = colors.text,
                    fontSize = 14.5.sp,
                    lineHeight = 14.5.sp * 1.4f,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = metaText(record),
                    color = if (record.isFailed) colors.warnFg else colors.text3,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        // The divider is drawn under every row, including the last one.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.border),
        )
    }
}

/**
 * A null or blank title such as "  " falls back to the failed badge if failed, otherwise to the
 * parsing text.
 */
@Composable
private fun titleText(record: KnowledgeBaseRecordUi): String = record.title?.takeIf { it.isNotBlank() }
    ?: when {
        record.isFailed -> stringResource(R.string.record_failed_badge)
        else -> stringResource(R.string.kb_detail_record_parsing)
    }

@Composable
private fun metaText(record: KnowledgeBaseRecordUi): String {
    // Failure is checked first, so a record that is both failed and organizing shows only the
    // failed badge.
    return when {
        record.isFailed -> stringResource(R.string.record_failed_badge)
        record.isOrganizing -> {
            val src = stringResource(R.string.records_source_prefix, stringResource(SourceTypeLabels.labelRes(record.sourceType)))
            stringResource(R.string.kb_detail_record_meta, src, stringResource(R.string.kb_detail_record_organizing))
        }
        else -> {
            val src = stringResource(R.string.records_source_prefix, stringResource(SourceTypeLabels.labelRes(record.sourceType)))
            val time = relativeTimeText(record.createdAt)
            // When no relative time is available, the meta line shows just the source label.
            if (time == null) src else stringResource(R.string.kb_detail_record_meta, src, time)
        }
    }
}
