package com.calsatec.jiliu.features.knowledgebases

/** 知识库卡片的界面数据。 */
data class KnowledgeBaseCardUi(
    val id: String,
    val name: String,
    /** 色名。 */
    val color: String,
    val recordCount: Int,
)
