/*
 * Holds the string keys for the four page kinds, usable only within this file.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

private object PageTypes {
    const val CONCEPT = "concept"
    const val ENTITY = "entity"
    const val SYNTHESIS = "synthesis"
    const val SOURCE = "source"
}
