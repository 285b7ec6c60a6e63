/*
 * Holds a size's number and unit, printed with no space between them.
 */
package com.calsatec.jiliu.support

data class ByteSizeText(val number: String, val unit: String) {
    override fun toString(): String = "$number$unit"
}
