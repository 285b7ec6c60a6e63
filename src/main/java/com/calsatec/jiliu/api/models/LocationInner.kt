/*
 * Serializable model with no properties, so kotlinx.serialization encodes it as an empty object.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
class LocationInner() {
}
