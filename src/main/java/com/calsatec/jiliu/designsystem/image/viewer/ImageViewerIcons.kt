/*
 * Keeps each viewer icon as plain SVG path strings rather than vector assets. Every string in a
 * list is parsed separately and stroked in order by SvgStrokeIcon, so the icons can be edited as
 * text.
 */
package com.calsatec.jiliu.designsystem.image.viewer

/**
 * 原图查看器图标的 24 视口 SVG 路径数据：保存 / 分享 / 旋转 / 返回。
 */
public object ImageViewerIcons {
    /**
     * Each list entry becomes its own stroked path, so separate entries are drawn as separate
     * strokes.
     */
    public val Save: List<String> = listOf(
        "M4 15v4a1 1 0 0 0 1 1h14a1 1 0 0 0 1-1v-4",
        "M12 4v11m0 0 4-4m-4 4-4-4",
    )

    public val Share: List<String> = listOf(
        "M15.4 5.5a2.6 2.6 0 1 0 5.2 0a2.6 2.6 0 1 0-5.2 0",
        "M3.4 12a2.6 2.6 0 1 0 5.2 0a2.6 2.6 0 1 0-5.2 0",
        "M15.4 18.5a2.6 2.6 0 1 0 5.2 0a2.6 2.6 0 1 0-5.2 0",
        "M8.4 10.8 15.6 6.8M8.4 13.2l7.2 4",
    )

    public val Rotate: List<String> = listOf(
        "M20 12a8 8 0 1 1-2.3-5.6",
        "M20 4v4h-4",
    )

    public val Back: List<String> = listOf("M15.5 5 8.5 12l7 7")
}
