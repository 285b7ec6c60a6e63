/*
 * Converts rows of the outputs table to OutputEntity objects and back, using Room's SQLite
 * connection API. Writes run through performSuspending as non-read-only calls inside a
 * transaction. upsertAll hands the whole list to the adapter built in init, which binds all
 * fourteen columns. Reads are built with createFlow and registered on the outputs table, so each
 * observe query runs again and emits after any write to that table. Each call prepares its own
 * statement and closes it in a finally block, so a failed bind or step still releases it.
 */
package com.calsatec.jiliu.features.outputs.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds one database reference and one upsert adapter, both set once in init and reused by every
 * call. The column list appears in both SQL strings, both bind methods and the read mapping in
 * observeOutputs. A column added to OutputEntity has to be added in all five places, keeping the
 * same order.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class OutputsDao_Impl(
    __db: RoomDatabase,
) : OutputsDao {
    private val __db: RoomDatabase

    private val __upsertAdapterOfOutputEntity: EntityUpsertAdapter<OutputEntity>

    init {
        this.__db = __db
        // Upsert: insert first, fall back to an update by primary key on conflict
        this.__upsertAdapterOfOutputEntity = EntityUpsertAdapter<OutputEntity>(
            object : EntityInsertAdapter<OutputEntity>() {
                // The fourteen placeholders follow this column order, and bind depends on it:
                // index 1 is id and index 14 is updatedAt.
                protected override fun createQuery(): String =
                    "INSERT INTO `outputs` (`id`,`outputType`,`title`,`status`,`failureCode`,`topic`,`durationSeconds`,`docType`,`imageStyle`,`knowledgeBaseId`,`knowledgeBaseName`,`createdAt`,`createdAtEpochMs`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

                // Each nullable field is checked first and bound as SQL NULL when it is absent.
                // The non-null fields, which are id, outputType, status, topic, createdAt,
                // createdAtEpochMs and updatedAt, are bound directly.
                protected override fun bind(statement: SQLiteStatement, entity: OutputEntity) {
                    statement.bindText(1, entity.id)
                    statement.bindText(2, entity.outputType)
                    val _tmpTitle: String? = entity.title
                    if (_tmpTitle == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindText(3, _tmpTitle)
                    }
                    statement.bindText(4, entity.status)
                    val _tmpFailureCode: String? = entity.failureCode
                    if (_tmpFailureCode == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindText(5, _tmpFailureCode)
                    }
                    statement.bindText(6, entity.topic)
                    val _tmpDurationSeconds: Int? = entity.durationSeconds
                    if (_tmpDurationSeconds == null) {
                        statement.bindNull(7)
                    } else {
                        // durationSeconds is widened to Long for an INTEGER column, and the read
                        // path narrows it back with toInt.
                        statement.bindLong(7, _tmpDurationSeconds.toLong())
                    }
                    val _tmpDocType: String? = entity.docType
                    if (_tmpDocType == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindText(8, _tmpDocType)
                    }
                    val _tmpImageStyle: String? = entity.imageStyle
                    if (_tmpImageStyle == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindText(9, _tmpImageStyle)
                    }
                    val _tmpKnowledgeBaseId: String? = entity.knowledgeBaseId
                    if (_tmpKnowledgeBaseId == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindText(10, _tmpKnowledgeBaseId)
                    }
                    val _tmpKnowledgeBaseName: String? = entity.knowledgeBaseName
                    if (_tmpKnowledgeBaseName == null) {
                        statement.bindNull(11)
                    } else {
                        statement.bindText(11, _tmpKnowledgeBaseName)
                    }
                    statement.bindText(12, entity.createdAt)
                    statement.bindLong(13, entity.createdAtEpochMs)
                    statement.bindText(14, entity.updatedAt)
                }
            },
            object : EntityDeleteOrUpdateAdapter<OutputEntity>() {
                // Sets every column, id included, and matches rows on the same id in the fifteenth
                // placeholder.
                protected override fun createQuery(): String =
                    "UPDATE `outputs` SET `id` = ?,`outputType` = ?,`title` = ?,`status` = ?,`failureCode` = ?,`topic` = ?,`durationSeconds` = ?,`docType` = ?,`imageStyle` = ?,`knowledgeBaseId` = ?,`knowledgeBaseName` = ?,`createdAt` = ?,`createdAtEpochMs` = ?,`updatedAt` = ? WHERE `id` = ?"

                protected override fun bind(statement: SQLiteStatement, entity: OutputEntity) {
                    statement.bindText(1, entity.id)
                    statement.bindText(2, entity.outputType)
                    val _tmpTitle: String? = entity.title
                    if (_tmpTitle == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindText(3, _tmpTitle)
                    }
                    statement.bindText(4, entity.status)
                    val _tmpFailureCode: String? = entity.failureCode
                    if (_tmpFailureCode == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindText(5, _tmpFailureCode)
                    }
                    statement.bindText(6, entity.topic)
                    val _tmpDurationSeconds: Int? = entity.durationSeconds
                    if (_tmpDurationSeconds == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindLong(7, _tmpDurationSeconds.toLong())
                    }
                    val _tmpDocType: String? = entity.docType
                    if (_tmpDocType == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindText(8, _tmpDocType)
                    }
                    val _tmpImageStyle: String? = entity.imageStyle
                    if (_tmpImageStyle == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindText(9, _tmpImageStyle)
                    }
                    val _tmpKnowledgeBaseId: String? = entity.knowledgeBaseId
                    if (_tmpKnowledgeBaseId == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindText(10, _tmpKnowledgeBaseId)
                    }
                    val _tmpKnowledgeBaseName: String? = entity.knowledgeBaseName
                    if (_tmpKnowledgeBaseName == null) {
                        statement.bindNull(11)
                    } else {
                        statement.bindText(11, _tmpKnowledgeBaseName)
                    }
                    statement.bindText(12, entity.createdAt)
                    statement.bindLong(13, entity.createdAtEpochMs)
                    statement.bindText(14, entity.updatedAt)
                    // Placeholder 15 is the WHERE id and takes the same value as placeholder 1, so
                    // an update rewrites the row under its existing key and never moves it to a
                    // new one.
                    statement.bindText(15, entity.id)
                }
            },
        )
    }

    /**
     * The flags mark the call as a write that runs inside a transaction, so the whole list is
     * applied together. An empty list writes nothing.
     */
    public override suspend fun upsertAll(outputs: List<OutputEntity>): Unit =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfOutputEntity.upsert(_connection, outputs)
        }

    public override fun observeOutputs(limit: Int): Flow<List<OutputEntity>> {
        // Returns the newest rows first by createdAtEpochMs. id DESC breaks ties between rows
        // created in the same millisecond, which keeps the order stable between emissions. For
        // example, with limit 20 the query returns at most the 20 newest rows. SQLite treats a
        // negative limit as no upper bound.
        val _sql: String = "SELECT * FROM outputs ORDER BY createdAtEpochMs DESC, id DESC LIMIT ?"
        // Watches the outputs table and runs this whole block again on a fresh statement each time
        // that table is invalidated.
        return createFlow(__db, false, arrayOf("outputs")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, limit.toLong())
                // Column indexes are looked up by name once per run. A column missing from the
                // result throws here, before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOutputType: Int = getColumnIndexOrThrow(_stmt, "outputType")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfFailureCode: Int = getColumnIndexOrThrow(_stmt, "failureCode")
                val _columnIndexOfTopic: Int = getColumnIndexOrThrow(_stmt, "topic")
                val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
                val _columnIndexOfDocType: Int = getColumnIndexOrThrow(_stmt, "docType")
                val _columnIndexOfImageStyle: Int = getColumnIndexOrThrow(_stmt, "imageStyle")
                val _columnIndexOfKnowledgeBaseId: Int = getColumnIndexOrThrow(_stmt, "knowledgeBaseId")
                val _columnIndexOfKnowledgeBaseName: Int = getColumnIndexOrThrow(_stmt, "knowledgeBaseName")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<OutputEntity> = mutableListOf()
                // Each step advances one row. When the table is empty, _result stays empty and the
                // flow emits an empty list rather than nothing.
                while (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpOutputType: String = _stmt.getText(_columnIndexOfOutputType)
                    val _tmpTitle: String? =
                        if (_stmt.isNull(_columnIndexOfTitle)) null else _stmt.getText(_columnIndexOfTitle)
                    val _tmpStatus: String = _stmt.getText(_columnIndexOfStatus)
                    val _tmpFailureCode: String? =
                        if (_stmt.isNull(_columnIndexOfFailureCode)) null else _stmt.getText(_columnIndexOfFailureCode)
                    val _tmpTopic: String = _stmt.getText(_columnIndexOfTopic)
                    val _tmpDurationSeconds: Int? =
                        if (_stmt.isNull(_columnIndexOfDurationSeconds)) null
                        else _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
                    val _tmpDocType: String? =
                        if (_stmt.isNull(_columnIndexOfDocType)) null else _stmt.getText(_columnIndexOfDocType)
                    val _tmpImageStyle: String? =
                        if (_stmt.isNull(_columnIndexOfImageStyle)) null else _stmt.getText(_columnIndexOfImageStyle)
                    val _tmpKnowledgeBaseId: String? =
                        if (_stmt.isNull(_columnIndexOfKnowledgeBaseId)) null
                        else _stmt.getText(_columnIndexOfKnowledgeBaseId)
                    val _tmpKnowledgeBaseName: String? =
                        if (_stmt.isNull(_columnIndexOfKnowledgeBaseName)) null
                        else _stmt.getText(_columnIndexOfKnowledgeBaseName)
                    val _tmpCreatedAt: String = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpCreatedAtEpochMs: Long = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                    val _tmpUpdatedAt: String = _stmt.getText(_columnIndexOfUpdatedAt)
                    _result.add(
                        OutputEntity(
                            _tmpId,
                            _tmpOutputType,
                            _tmpTitle,
                            _tmpStatus,
                            _tmpFailureCode,
                            _tmpTopic,
                            _tmpDurationSeconds,
                            _tmpDocType,
                            _tmpImageStyle,
                            _tmpKnowledgeBaseId,
                            _tmpKnowledgeBaseName,
                            _tmpCreatedAt,
                            _tmpCreatedAtEpochMs,
                            _tmpUpdatedAt,
                        )
                    )
                }
                // This list is the lambda's value and becomes the flow's emission. The statement
                // is closed after the list is built.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun observeCount(): Flow<Int> {
        val _sql: String = "SELECT COUNT(*) FROM outputs"
        return createFlow(__db, false, arrayOf("outputs")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // COUNT(*) returns one row even on an empty table, so the 0 fallback applies only
                // if step finds no row at all.
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun observeHasProcessing(): Flow<Boolean> {
        // The text 'processing' has to match the stored status exactly. SQLite's default
        // comparison is case-sensitive, so a value such as 'Processing' would not count.
        val _sql: String = "SELECT EXISTS(SELECT 1 FROM outputs WHERE status = 'processing')"
        return createFlow(__db, false, arrayOf("outputs")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // EXISTS yields 1 or 0. If step finds no row, the short-circuit && returns false
                // without reading a column.
                _stmt.step() && _stmt.getLong(0).toInt() != 0
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deleting an id that has no row changes nothing, and the result of step is ignored.
     */
    public override suspend fun deleteById(id: String) {
        val _sql: String = "DELETE FROM outputs WHERE id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every row in one statement. The flows on outputs then emit again, so the count
     * becomes 0, the list becomes empty and observeHasProcessing becomes false.
     */
    public override suspend fun clearAll() {
        val _sql: String = "DELETE FROM outputs"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Empty because every field binds directly as text or integer, with no type converter
         * involved.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
