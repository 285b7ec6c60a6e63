/*
 * Wiki status strings that KnowledgeBaseRecordUi.isOrganizing compares against.
 */
package com.calsatec.jiliu.features.knowledgebases.detail

object WikiStatus {
    const val PENDING = "pending"
    const val PROCESSING = "processing"
}
