/*
 * Holds four fixed ContentIconSpec pairs, one per content type, for ContentIconBlock to stroke.
 * Every path uses coordinates in the same 24×24 viewport, so one shared scale keeps both layers
 * aligned.
 */
package com.calsatec.jiliu.designsystem

/**
 * 内容类型图标集:video / image / audio / doc(document)。
 *
 * 每个类型含一个主体 [ContentIconSpec.primary] 与一个类型标志
 * [ContentIconSpec.secondary],在 [ContentIconBlock] 中叠绘。24×24 viewport。
 */
object ContentIcons {

    /**
     * Both strings are drawn with the same stroke and color, so editing either one changes only
     * that layer of the icon.
     */
    val Video: ContentIconSpec = ContentIconSpec(
        primary = "M4.6 6.4h14.8a1.6 1.6 0 011.6 1.6v8a1.6 1.6 0 01-1.6 1.6H4.6A1.6 1.6 0 013 16V8a1.6 1.6 0 011.6-1.6z",
        secondary = "M10.3 9.8l4.5 2.2-4.5 2.2z"
    )

    val Audio: ContentIconSpec = ContentIconSpec(
        primary = "M12 3.6a2.7 2.7 0 012.7 2.7v5.1a2.7 2.7 0 01-5.4 0V6.3A2.7 2.7 0 0112 3.6z",
        secondary = "M6.9 11a5.1 5.1 0 0010.2 0M12 16.3v4M9.4 20.3h5.2"
    )

    val Image: ContentIconSpec = ContentIconSpec(
        primary = "M4.6 4.6h14.8a1.2 1.2 0 011.2 1.2v12.4a1.2 1.2 0 01-1.2 1.2H4.6a1.2 1.2 0 01-1.2-1.2V5.8a1.2 1.2 0 011.2-1.2z",
        secondary = "M3.9 16.4l4.6-4.2 3.9 3.4 2.8-2.3 4.4 3.7M15.3 9.6a1.35 1.35 0 100-2.7 1.35 1.35 0 000 2.7z"
    )

    /**
     * New specs must stay inside 0–24 on both axes, or the stroke is clipped past the canvas edge.
     */
    val Doc: ContentIconSpec = ContentIconSpec(
        primary = "M7 3.6h6.5L18 8.1v11.3a1.5 1.5 0 01-1.5 1.5H7a1.5 1.5 0 01-1.5-1.5V5.1A1.5 1.5 0 017 3.6z",
        secondary = "M13.4 3.8v3.9a.7.7 0 00.7.7h3.7M9 12.6h6M9 16.2h4.2"
    )
}
