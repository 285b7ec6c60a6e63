/*
 * Builds the fixed StateViewSpec presets for network, load-failure, not-found and deleted wiki
 * page states. Each call returns a new spec pairing an icon with its bar, title, description and
 * optional action strings.
 */
package com.calsatec.jiliu.designsystem

import com.calsatec.jiliu.R

/** 标题 / 副标题 / 顶部状态条短文案的单一事实源。 */
object StateViewSpecs {
    /**
     * Network failure preset. It and loadFailed carry an action label, while the two Empty-icon
     * presets pass null.
     */
    fun network() = StateViewSpec(
        icon = StateViewIcon.Network,
        titleBar = R.string.state_view_network_bar,
        title = R.string.state_view_network_title,
        desc = R.string.state_view_network_desc,
        actionLabel = R.string.state_view_network_action,
    )

    /**
     * Uses the Server icon and its server strings, so it differs from network only in its
     * resources.
     */
    fun loadFailed() = StateViewSpec(
        icon = StateViewIcon.Server,
        titleBar = R.string.state_view_server_bar,
        title = R.string.state_view_server_title,
        desc = R.string.state_view_server_desc,
        actionLabel = R.string.state_view_server_action,
    )

    // 未找到：没有重试动作，纯 empty + 短状态条
    fun notFound() = StateViewSpec(
        icon = StateViewIcon.Empty,
        titleBar = R.string.state_view_empty_bar,
        title = R.string.state_view_empty_title,
        desc = R.string.state_view_empty_desc,
        actionLabel = null,
    )

    // Wiki 页面已不存在：整页删除态，没有重试动作；主标题与状态条用同一句文案。
    fun wikiPageGone() = StateViewSpec(
        icon = StateViewIcon.Empty,
        titleBar = R.string.wiki_page_gone_title,
        title = R.string.wiki_page_gone_title,
        desc = R.string.wiki_page_gone_desc,
        actionLabel = null,
    )
}
