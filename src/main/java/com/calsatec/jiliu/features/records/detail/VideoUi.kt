package com.calsatec.jiliu.features.records.detail

/** 详情页展示视频所需的最少字段。 */
data class VideoUi(
    val embedUrl: String,
    val originalUrl: String,
    /** 视频封面。原比例没给时靠它量比例。 */
    val coverUrl: String?,
    val seekMode: String? = null,
    val seekUrlTemplate: String? = null,
    val videoWidth: Int? = null,
    val videoHeight: Int? = null,
)
