/*
 * Keeps a local Room snapshot of knowledge bases. Reads and single deletes go straight to
 * KnowledgeBasesDao, and RecordsDatabase is used only to wrap a full replacement in one
 * transaction. The observed flows drop consecutive emissions that compare equal.
 */
package com.calsatec.jiliu.features.knowledgebases.db

import androidx.room.withTransaction
import com.calsatec.jiliu.api.models.KnowledgeBaseOut
import com.calsatec.jiliu.features.records.db.RecordsDatabase
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@Singleton
class RoomKnowledgeBasesLocalStore @Inject constructor(
    private val db: RecordsDatabase,
    private val dao: KnowledgeBasesDao,
) : KnowledgeBasesLocalStore {
    override fun observeAll(): Flow<List<KnowledgeBaseEntity>> = dao.observeAll().distinctUntilChanged()

    override fun observeById(id: String): Flow<KnowledgeBaseEntity?> = dao.observeById(id).distinctUntilChanged()

    override suspend fun count(): Int = dao.count()

    override suspend fun replaceAll(items: List<KnowledgeBaseOut>) {
        // Clearing and inserting commit together, so if the insert throws, the transaction rolls
        // back and the previous snapshot stays intact; an empty list leaves the table empty.
        db.withTransaction {
            dao.clearAll()
            // Each item is passed its position in the incoming list.
            dao.insertAll(items.mapIndexed { index, item -> item.toCacheEntity(index) })
        }
    }

    override suspend fun deleteById(id: String) {
        dao.deleteById(id)
        JiLiuLog.i(TAG, "本地快照里删掉了这个知识库 id=$id")
    }

    override suspend fun clearAll() {
        dao.clearAll()
        JiLiuLog.i(TAG, "本地知识库快照已清空")
    }

    private companion object {
        const val TAG = "KbCache"
    }
}
