/*
 * Serializable body holding one boolean field, locked.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

@Serializable
data class WikiLockIn(val locked: Boolean)
