package com.calsatec.jiliu.features.records.detail

import androidx.media3.ui.PlayerView

/**
 * 持有 Compose 端的 [PlayerView] 引用。
 */
class InlinePlayerViewHolder {
    /** Compose 端的 [PlayerView];尚未设置时为 null。 */
    var view: PlayerView? = null
}
