package com.calsatec.jiliu.features.feedback

import androidx.annotation.StringRes

/** 帮助渠道列表中的一行：图标、标题、可选的取值文案与点击动作。 */
internal data class ChannelRow(
    val icon: String,
    @StringRes val labelRes: Int,
    @StringRes val valueRes: Int?,
    val onClick: (() -> Unit)?,
)
