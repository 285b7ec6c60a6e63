/*
 * Reads and writes the `records` table for the rest of the app, mapping each row to and from
 * RecordEntity. Writes (upsertAll, deleteById, updateKnowledgeBases, clearAll) suspend inside
 * performSuspending. Reads return Flows from createFlow, which reruns the query whenever the
 * `records` table is invalidated, so every write here makes each open observer emit again. Each
 * call prepares its own statement and closes it in a finally block. The nullable columns title,
 * summary and failureCode go through explicit NULL binding on write and isNull checks on read, and
 * every other column is treated as non-null.
 */
package com.calsatec.jiliu.features.records.db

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
 * Covers the casts and the underscore-prefixed local names used throughout this class.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class RecordsDao_Impl(
    __db: RoomDatabase,
) : RecordsDao {
    /**
     * The database behind every statement here; createFlow also uses it to watch the `records`
     * table for invalidation.
     */
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by every upsertAll call, so the insert and update SQL are not
     * rebuilt on each write.
     */
    private val __upsertAdapterOfRecordEntity: EntityUpsertAdapter<RecordEntity>

    init {
        this.__db = __db
        // Upsert: insert first, fall back to an update by primary key on conflict
        this.__upsertAdapterOfRecordEntity = EntityUpsertAdapter<RecordEntity>(
            object : EntityInsertAdapter<RecordEntity>() {
                // Placeholder order must match the bind indices 1 to 10 below.
                protected override fun createQuery(): String =
                    "INSERT INTO `records` (`id`,`title`,`summary`,`sourceType`,`status`,`failureCode`,`knowledgeBasesJson`,`createdAt`,`createdAtEpochMs`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

                // Each nullable field takes SQL NULL when absent and its text otherwise; for
                // example, an entity whose title is null binds NULL at index 2 and still binds its
                // summary at index 3.
                protected override fun bind(statement: SQLiteStatement, entity: RecordEntity) {
                    statement.bindText(1, entity.id)
                    val _tmpTitle: String? = entity.title
                    if (_tmpTitle == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, _tmpTitle)
                    }
                    val _tmpSummary: String? = entity.summary
                    if (_tmpSummary == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindText(3, _tmpSummary)
                    }
                    statement.bindText(4, entity.sourceType)
                    statement.bindText(5, entity.status)
                    val _tmpFailureCode: String? = entity.failureCode
                    if (_tmpFailureCode == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmpFailureCode)
                    }
                    statement.bindText(7, entity.knowledgeBasesJson)
                    statement.bindText(8, entity.createdAt)
                    // Stored as an integer so that the ORDER BY in observeRecords sorts by number
                    // rather than by text.
                    statement.bindLong(9, entity.createdAtEpochMs)
                    statement.bindText(10, entity.updatedAt)
                }
            },
            object : EntityDeleteOrUpdateAdapter<RecordEntity>() {
                // The WHERE clause, bound at index 11, picks the row.
                protected override fun createQuery(): String =
                    "UPDATE `records` SET `id` = ?,`title` = ?,`summary` = ?,`sourceType` = ?,`status` = ?,`failureCode` = ?,`knowledgeBasesJson` = ?,`createdAt` = ?,`createdAtEpochMs` = ?,`updatedAt` = ? WHERE `id` = ?"

                // Indices 1 to 10 are bound exactly as in the insert adapter, so both paths write
                // the same values to the same columns.
                protected override fun bind(statement: SQLiteStatement, entity: RecordEntity) {
                    statement.bindText(1, entity.id)
                    val _tmpTitle: String? = entity.title
                    if (_tmpTitle == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, _tmpTitle)
                    }
                    val _tmpSummary: String? = entity.summary
                    if (_tmpSummary == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindText(3, _tmpSummary)
                    }
                    statement.bindText(4, entity.sourceType)
                    statement.bindText(5, entity.status)
                    val _tmpFailureCode: String? = entity.failureCode
                    if (_tmpFailureCode == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmpFailureCode)
                    }
                    statement.bindText(7, entity.knowledgeBasesJson)
                    statement.bindText(8, entity.createdAt)
                    statement.bindLong(9, entity.createdAtEpochMs)
                    statement.bindText(10, entity.updatedAt)
                    // The id is bound twice, at 1 for SET and at 11 for WHERE, so the update
                    // rewrites the row with the same primary key and never moves it.
                    statement.bindText(11, entity.id)
                }
            },
        )
    }

    /**
     * Runs as one write transaction, so a failure partway through rolls back the whole list.
     */
    public override suspend fun upsertAll(records: List<RecordEntity>): Unit =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfRecordEntity.upsert(_connection, records)
        }

    /**
     * Newest rows come first by createdAtEpochMs, and id breaks ties so rows created in the same
     * millisecond keep a stable order between emissions; limit caps the list, e.g. 20 yields at
     * most the 20 newest rows.
     */
    public override fun observeRecords(limit: Int): Flow<List<RecordEntity>> {
        val _sql: String = "SELECT * FROM records ORDER BY createdAtEpochMs DESC, id DESC LIMIT ?"
        // Every change to `records` reruns this block and emits a freshly built list, not an
        // edited copy of the last one.
        return createFlow(__db, false, arrayOf("records")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // SQLite treats a negative LIMIT as no upper bound, so passing -1 returns every
                // row.
                _stmt.bindLong(1, limit.toLong())
                // Columns are looked up by name once per run, before the loop; a missing column
                // throws here instead of being misread as another column later.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
                val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfFailureCode: Int = getColumnIndexOrThrow(_stmt, "failureCode")
                val _columnIndexOfKnowledgeBasesJson: Int = getColumnIndexOrThrow(_stmt, "knowledgeBasesJson")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<RecordEntity> = mutableListOf()
                // step() returns false after the last row, so an empty table gives an empty list
                // rather than null.
                while (_stmt.step()) {
                    // id, sourceType, status, knowledgeBasesJson, createdAt and updatedAt are read
                    // without a NULL check, while the three nullable columns are checked with
                    // isNull first so SQL NULL becomes Kotlin null.
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String? =
                        if (_stmt.isNull(_columnIndexOfTitle)) null else _stmt.getText(_columnIndexOfTitle)
                    val _tmpSummary: String? =
                        if (_stmt.isNull(_columnIndexOfSummary)) null else _stmt.getText(_columnIndexOfSummary)
                    val _tmpSourceType: String = _stmt.getText(_columnIndexOfSourceType)
                    val _tmpStatus: String = _stmt.getText(_columnIndexOfStatus)
                    val _tmpFailureCode: String? =
                        if (_stmt.isNull(_columnIndexOfFailureCode)) null else _stmt.getText(_columnIndexOfFailureCode)
                    val _tmpKnowledgeBasesJson: String = _stmt.getText(_columnIndexOfKnowledgeBasesJson)
                    val _tmpCreatedAt: String = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpCreatedAtEpochMs: Long = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                    val _tmpUpdatedAt: String = _stmt.getText(_columnIndexOfUpdatedAt)
                    _result.add(
                        RecordEntity(
                            _tmpId,
                            _tmpTitle,
                            _tmpSummary,
                            _tmpSourceType,
                            _tmpStatus,
                            _tmpFailureCode,
                            _tmpKnowledgeBasesJson,
                            _tmpCreatedAt,
                            _tmpCreatedAtEpochMs,
                            _tmpUpdatedAt,
                        )
                    )
                }
                _result
            } finally {
                // Closing in finally releases the statement even when a column lookup or the
                // mapping throws.
                _stmt.close()
            }
        }
    }

    /**
     * The query matches on id, which is also the key the upsert updates by, so this expects at
     * most one row.
     */
    public override fun observeRecord(id: String): Flow<RecordEntity?> {
        val _sql: String = "SELECT * FROM records WHERE id = ?"
        // Emits null while the row is absent.
        return createFlow(__db, false, arrayOf("records")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
                val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfFailureCode: Int = getColumnIndexOrThrow(_stmt, "failureCode")
                val _columnIndexOfKnowledgeBasesJson: Int = getColumnIndexOrThrow(_stmt, "knowledgeBasesJson")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: RecordEntity?
                if (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String? =
                        if (_stmt.isNull(_columnIndexOfTitle)) null else _stmt.getText(_columnIndexOfTitle)
                    val _tmpSummary: String? =
                        if (_stmt.isNull(_columnIndexOfSummary)) null else _stmt.getText(_columnIndexOfSummary)
                    val _tmpSourceType: String = _stmt.getText(_columnIndexOfSourceType)
                    val _tmpStatus: String = _stmt.getText(_columnIndexOfStatus)
                    val _tmpFailureCode: String? =
                        if (_stmt.isNull(_columnIndexOfFailureCode)) null else _stmt.getText(_columnIndexOfFailureCode)
                    val _tmpKnowledgeBasesJson: String = _stmt.getText(_columnIndexOfKnowledgeBasesJson)
                    val _tmpCreatedAt: String = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpCreatedAtEpochMs: Long = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
                    val _tmpUpdatedAt: String = _stmt.getText(_columnIndexOfUpdatedAt)
                    _result = RecordEntity(
                        _tmpId,
                        _tmpTitle,
                        _tmpSummary,
                        _tmpSourceType,
                        _tmpStatus,
                        _tmpFailureCode,
                        _tmpKnowledgeBasesJson,
                        _tmpCreatedAt,
                        _tmpCreatedAtEpochMs,
                        _tmpUpdatedAt,
                    )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The count reruns on every change to `records`, so inserts, deletes and clearAll all make it
     * emit again.
     */
    public override fun observeCount(): Flow<Int> {
        val _sql: String = "SELECT COUNT(*) FROM records"
        return createFlow(__db, false, arrayOf("records")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // COUNT(*) always yields one row, so the 0 branch only covers a step that returns
                // no row.
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits true while at least one row has the exact status string 'processing' and false
     * otherwise; the literal has to match the status text stored by the writers.
     */
    public override fun observeHasProcessing(): Flow<Boolean> {
        val _sql: String = "SELECT EXISTS(SELECT 1 FROM records WHERE status = 'processing')"
        return createFlow(__db, false, arrayOf("records")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // EXISTS yields 0 or 1, so any nonzero value means a matching row was found.
                _stmt.step() && _stmt.getLong(0).toInt() != 0
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * One step runs the DELETE; an id with no row deletes nothing and raises no error.
     */
    public override suspend fun deleteById(id: String) {
        val _sql: String = "DELETE FROM records WHERE id = ?"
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
     * Rewrites only the knowledge-base JSON of one row; an unknown id changes nothing.
     */
    public override suspend fun updateKnowledgeBases(id: String, knowledgeBasesJson: String) {
        val _sql: String = "UPDATE records SET knowledgeBasesJson = ? WHERE id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, knowledgeBasesJson)
                _stmt.bindText(2, id)
                // The step result is ignored, so the caller cannot tell whether a row was matched.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every row in one statement, after which the observers above emit an empty list, a
     * count of 0, false, and null for any watched id.
     */
    public override suspend fun clearAll() {
        val _sql: String = "DELETE FROM records"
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
         * All columns are plain text or integers, so no type converters are needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
