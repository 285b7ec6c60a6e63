/*
 * Maps the three wiki page kinds to their wire strings and back, giving null for anything that is
 * not this enum or whose text matches no entry.
 */
package com.calsatec.jiliu.api.models

import kotlinx.serialization.Serializable

/**
 * Values: source, entity, concept.
 */
@Serializable
public enum class WikiPageType(
    public val value: String,
) {
    source("source"),
    entity("entity"),
    concept("concept"),
    ;

    override fun toString(): String = value

    public companion object {
        public fun encode(`data`: Any?): String? = if (data is WikiPageType) data.toString() else null

        /**
         * Matching ignores case, so "Entity" lowercases to "entity" and decodes to entity.
         */
        public fun decode(`data`: Any?): WikiPageType? =
            data?.toString()?.lowercase()?.let { normalized ->
                entries.find { enum ->
                    data === enum || enum.toString().lowercase() == normalized
                }
            }
    }
}
