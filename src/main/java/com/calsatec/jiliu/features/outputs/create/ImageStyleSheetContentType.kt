/*
 * Turns a per-option content-type function into a lookup by index into items.
 */
package com.calsatec.jiliu.features.outputs.create

private class ImageStyleSheetContentType(
    private val contentType: (OutputOptionUi) -> Any?,
    private val items: List<OutputOptionUi>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
