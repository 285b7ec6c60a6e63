/*
 * Implements the knowledge-base queries against a RoomDatabase with prepared SQLite statements.
 * Writes go through a reusable insert adapter or a prepared DELETE inside performSuspending write
 * transactions, while the two observe methods wrap their SELECT in createFlow, which runs it again
 * each time the knowledge_bases table is written. Each method that prepares a statement closes it
 * in a finally block, so a failed bind or read still releases it. Rows map to entities through
 * column indexes looked up by name.
 */
package com.calsatec.jiliu.features.knowledgebases.db

import androidx.room.EntityInsertAdapter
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
public class KnowledgeBasesDao_Impl(
    __db: RoomDatabase,
) : KnowledgeBasesDao {
    /**
     * The database passed to the constructor; every query, flow and transaction here runs against
     * it.
     */
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by every insertAll call.
     */
    private val __insertAdapterOfKnowledgeBaseEntity: EntityInsertAdapter<KnowledgeBaseEntity>

    init {
        this.__db = __db
        // OnConflictStrategy.REPLACE: an existing id is replaced rather than failing the insert.
        this.__insertAdapterOfKnowledgeBaseEntity = object : EntityInsertAdapter<KnowledgeBaseEntity>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `knowledge_bases` (`id`,`name`,`description`,`color`,`recordCount`,`createdAt`,`position`) VALUES (?,?,?,?,?,?,?)"

            // Placeholders are 1-based and follow the column list in createQuery, so changing one
            // means changing the other to match.
            protected override fun bind(statement: SQLiteStatement, entity: KnowledgeBaseEntity) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.name)
                val _tmpDescription: String? = entity.description
                // A null description binds SQL NULL, which the read paths turn back into null via
                // isNull.
                if (_tmpDescription == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpDescription)
                }
                statement.bindText(4, entity.color)
                // Ints are bound as 64-bit longs and narrowed with toInt when read back.
                statement.bindLong(5, entity.recordCount.toLong())
                statement.bindText(6, entity.createdAt)
                statement.bindLong(7, entity.position.toLong())
            }
        }
    }

    /**
     * Runs as one write transaction, so a failure partway through rolls back the whole list.
     */
    public override suspend fun insertAll(items: List<KnowledgeBaseEntity>): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfKnowledgeBaseEntity.insert(_connection, items)
        }

    public override fun observeAll(): Flow<List<KnowledgeBaseEntity>> {
        val _sql: String = "SELECT * FROM knowledge_bases ORDER BY position ASC"
        // createFlow watches the tables named here; a write to knowledge_bases through this
        // database re-runs the block and emits a fresh list.
        return createFlow(__db, false, arrayOf("knowledge_bases")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indexes are looked up by name once per run; getColumnIndexOrThrow throws if a
                // column is missing rather than reading a wrong one.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfRecordCount: Int = getColumnIndexOrThrow(_stmt, "recordCount")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
                val _result: MutableList<KnowledgeBaseEntity> = mutableListOf()
                // step returns false after the last row, so an empty table emits an empty list.
                while (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpName: String = _stmt.getText(_columnIndexOfName)
                    // description is the only nullable column, so only it is checked with isNull
                    // before getText.
                    val _tmpDescription: String? =
                        if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription)
                    val _tmpColor: String = _stmt.getText(_columnIndexOfColor)
                    val _tmpRecordCount: Int = _stmt.getLong(_columnIndexOfRecordCount).toInt()
                    val _tmpCreatedAt: String = _stmt.getText(_columnIndexOfCreatedAt)
                    // position is read back as stored, and ORDER BY position ASC has already
                    // returned the rows in server order.
                    val _tmpPosition: Int = _stmt.getLong(_columnIndexOfPosition).toInt()
                    _result.add(
                        KnowledgeBaseEntity(
                            _tmpId,
                            _tmpName,
                            _tmpDescription,
                            _tmpColor,
                            _tmpRecordCount,
                            _tmpCreatedAt,
                            _tmpPosition,
                        )
                    )
                }
                // Each run builds a new list, so collectors never see one list changed in place.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun observeById(id: String): Flow<KnowledgeBaseEntity?> {
        val _sql: String = "SELECT * FROM knowledge_bases WHERE id = ?"
        // Emits null while the row is absent.
        return createFlow(__db, false, arrayOf("knowledge_bases")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The id is bound before any step; id is the primary key, so one step finds the
                // only possible match.
                _stmt.bindText(1, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _columnIndexOfRecordCount: Int = getColumnIndexOrThrow(_stmt, "recordCount")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
                val _result: KnowledgeBaseEntity?
                if (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpName: String = _stmt.getText(_columnIndexOfName)
                    val _tmpDescription: String? =
                        if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription)
                    val _tmpColor: String = _stmt.getText(_columnIndexOfColor)
                    val _tmpRecordCount: Int = _stmt.getLong(_columnIndexOfRecordCount).toInt()
                    val _tmpCreatedAt: String = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpPosition: Int = _stmt.getLong(_columnIndexOfPosition).toInt()
                    _result = KnowledgeBaseEntity(
                        _tmpId,
                        _tmpName,
                        _tmpDescription,
                        _tmpColor,
                        _tmpRecordCount,
                        _tmpCreatedAt,
                        _tmpPosition,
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

    public override suspend fun count(): Int {
        val _sql: String = "SELECT COUNT(*) FROM knowledge_bases"
        // Read-only and outside a transaction, since this is a single SELECT.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // COUNT(*) returns one row even on an empty table, giving 0; the fallback 0 covers
                // a step that finds no row.
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteById(id: String) {
        val _sql: String = "DELETE FROM knowledge_bases WHERE id = ?"
        // Runs in a write transaction like insertAll; deleting an id that is not present changes
        // nothing and does not throw.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, id)
                // step runs the DELETE; the statement is closed right after, as each call prepares
                // its own.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun clearAll() {
        val _sql: String = "DELETE FROM knowledge_bases"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // With no WHERE clause this removes every row, and flows watching the table re-run
                // and emit an empty list or null.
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
