/*
 * Keeps the confirm button label for the knowledge-base-full dialog as a stored composable lambda.
 * It renders localized text on a single line at 14.5sp and medium weight inside a button's
 * RowScope.
 */
package com.calsatec.jiliu.features.records.picker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R

/**
 * As a property of an object, the lambda is created once and reused, not allocated again on each
 * recomposition.
 */
object ComposableSingletonsKnowledgeBaseFullDialogKt {
    /** 知识库已满对话框里确认按钮的文字。 */
    internal val okButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.records_kb_full_ok),
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
}
