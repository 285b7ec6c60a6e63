/*
 * Holds the name and record count shown for one knowledge base.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

data class KnowledgeBaseHeaderUi(
    val id: String,
    val name: String,
    val recordCount: Int,
)
