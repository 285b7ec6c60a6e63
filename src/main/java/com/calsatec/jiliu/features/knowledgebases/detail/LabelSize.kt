/*
 * Holds a width and height pair as floats; no unit is fixed here.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

data class LabelSize(val width: Float, val height: Float)
