package com.calsatec.jiliu.features.records.detail

/** Player-area size. */
data class PlayerBox(val width: Float, val height: Float)
