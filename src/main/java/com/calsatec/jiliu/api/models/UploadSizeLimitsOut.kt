/*
 * Serializable upload size limits as integers: a default value plus image, audio and video values.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadSizeLimitsOut(
    val default: Int,
    val image: Int,
    val audio: Int,
    val video: Int,
)
