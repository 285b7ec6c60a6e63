/*
 * Holds reusable composable lambdas: an empty column content block and two icon slots that draw
 * ChannelTextIcon with a fixed single-character label.
 */
package com.calsatec.jiliu.features.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsOfficialChannelCardKt {
    val lambda1605215872: @Composable (ColumnScope.() -> Unit) = {  }

    val lambda2091416056: @Composable (() -> Unit) = {
        ChannelTextIcon("D")
    }

    val lambda1740733969: @Composable (() -> Unit) = {
        ChannelTextIcon("✕")
    }
}
