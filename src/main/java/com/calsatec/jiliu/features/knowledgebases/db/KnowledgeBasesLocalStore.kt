package com.calsatec.jiliu.features.knowledgebases.db

import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import kotlinx.coroutines.flow.Flow

/** 知识库列表本地快照的接口。 */
interface KnowledgeBasesLocalStore {
    /** 观察全部知识库，按服务端顺序。 */
    fun observeAll(): Flow<List<KnowledgeBaseEntity>>

    /** 观察单个知识库；不在快照里时为 null。 */
    fun observeById(id: String): Flow<KnowledgeBaseEntity?>

    /** 快照里的知识库个数。 */
    suspend fun count(): Int

    /** 用服务端整份列表替换快照。 */
    suspend fun replaceAll(items: List<KnowledgeBaseOut>)

    /** 从快照删掉一个知识库。 */
    suspend fun deleteById(id: String)

    /** 清空快照。 */
    suspend fun clearAll()
}
