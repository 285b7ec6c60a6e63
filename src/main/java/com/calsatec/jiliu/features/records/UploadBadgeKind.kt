package com.calsatec.jiliu.features.records

/** Broad file category of an upload. */
enum class UploadBadgeKind { Audio, Video, Image, Document, Other }
