/*
 * Models two ways to open a source: a URL in a browser, or a local file in a system app with an
 * optional MIME type.
 */
package com.calsatec.jiliu.features.records.detail.source

import java.io.File

sealed interface SourceOpenEvent {
    data class Browser(val url: String) : SourceOpenEvent
    data class SystemApp(val file: File, val mimeType: String?) : SourceOpenEvent
}
