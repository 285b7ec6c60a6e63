/*
 * Enumerates four sheet kinds: DocType, ImageStyle, ImageRatio and Language.
 */
package com.calsatec.jiliu.features.outputs.create

enum class OutputCreateSheet {
    DocType, ImageStyle, ImageRatio, Language,
}
