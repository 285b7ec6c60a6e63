/*
 * Holds the output type strings that OutputTypeIcon matches exactly.
 */
package com.calsatec.jiliu.features.outputs

/** 作品类型 `output_type` 的四个取值。 */
object OutputTypes {
    const val DOC = "doc"
    const val IMAGE = "image"
    const val VIDEO = "video"
    const val AUDIO = "audio"
}
