/*
 * Serializable record of one validation failure, with its location, message, type and optional
 * input and context.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * The Contextual Any? fields take their serializer from the runtime serializers module, and both
 * default to null.
 */
@Serializable
data class ValidationError(
    val loc: List<LocationInner>,
    val msg: String,
    val type: String,

    @Contextual val input: Any? = null,
    @Contextual val ctx: Any? = null,
)
