/*
 * Serializable icon choice: a key, a display label and an image URL read from icon_url.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IconOptionOut(val key: String, val label: String, @SerialName("icon_url") val iconUrl: String)
