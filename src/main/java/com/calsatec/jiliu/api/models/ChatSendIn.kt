/*
 * Serializable request body with a single string field, content.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ChatSendIn(val content: String)
