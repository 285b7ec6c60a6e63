package com.calsatec.jiliu.features.records.detail

/**
 * 解析中骨架的三态归宿：视频、音频、图文。
 */
enum class RecordParsingKind { Video, Audio, Web }
