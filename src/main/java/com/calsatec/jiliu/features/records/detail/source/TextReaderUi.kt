/*
 * Pairs a local file with whether it is markdown.
 */
package com.calsatec.jiliu.features.records.detail.source

import java.io.File

data class TextReaderUi(
    val file: File,
    val markdown: Boolean,
)
