/*
 * Keeps one shared row content lambda that shows the feedback_qr_save string as medium-weight 15sp
 * text.
 */
package com.calsatec.jiliu.features.feedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R

internal object ComposableSingletonsWeChatQrDialogKt {
    /**
     * The RowScope receiver means it can only be passed where a row-scoped content slot is
     * expected.
     */
    val lambda808607287: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.feedback_qr_save),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
