/*
 * Implements SyncStateDao with Room, mapping SyncStateEntity to and from rows of the sync_state
 * table. Every write of a whole entity goes through one upsert adapter that pairs an INSERT with
 * an UPDATE keyed by id, so callers need no prior read to decide between them. get reads a row
 * once inside a read-only suspending call, while observe runs the same query as a Flow that Room
 * re-runs after sync_state changes. Both readers decode columns the same way: booleans stored as 0
 * or 1 integers, and cursors stored as NULL or text.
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
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REDUNDANT_NULLABLE")
public class SyncStateDao_Impl(
  __db: RoomDatabase,
) : SyncStateDao {
  /**
   * Source of connections for every method here; assigned once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert call, so the two SQL strings below are prepared
   * against the same column order each time.
   */
  private val __upsertAdapterOfSyncStateEntity: EntityUpsertAdapter<SyncStateEntity>
  init {
    this.__db = __db
    // Room's upsert adapter tries the insert side first and runs the update side only when the
    // insert hits a primary-key conflict, so an existing id is overwritten instead of raising an
    // error.
    this.__upsertAdapterOfSyncStateEntity = EntityUpsertAdapter<SyncStateEntity>(object :
        EntityInsertAdapter<SyncStateEntity>() {
      // The column order here fixes placeholder indexes 1 to 6 used by bind below; reordering one
      // without the other would write values into the wrong columns.
      protected override fun createQuery(): String = "INSERT INTO `sync_state` (`id`,`syncCursor`,`fullPullDone`,`recordsPageCursor`,`outputsFullPullDone`,`outputsPageCursor`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SyncStateEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpSyncCursor: String? = entity.syncCursor
        // A null cursor is stored as SQL NULL rather than as text, and the readers turn it back
        // into null through isNull.
        if (_tmpSyncCursor == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpSyncCursor)
        }
        // Stored as 1 or 0; the readers treat any nonzero value as true.
        val _tmp: Int = if (entity.fullPullDone) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmpRecordsPageCursor: String? = entity.recordsPageCursor
        if (_tmpRecordsPageCursor == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpRecordsPageCursor)
        }
        val _tmp_1: Int = if (entity.outputsFullPullDone) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        val _tmpOutputsPageCursor: String? = entity.outputsPageCursor
        if (_tmpOutputsPageCursor == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpOutputsPageCursor)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<SyncStateEntity>() {
      // Seven placeholders: six SET values plus the WHERE id. Because id is set to the same value
      // it is matched on, the row keeps its key.
      protected override fun createQuery(): String = "UPDATE `sync_state` SET `id` = ?,`syncCursor` = ?,`fullPullDone` = ?,`recordsPageCursor` = ?,`outputsFullPullDone` = ?,`outputsPageCursor` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SyncStateEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpSyncCursor: String? = entity.syncCursor
        if (_tmpSyncCursor == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpSyncCursor)
        }
        val _tmp: Int = if (entity.fullPullDone) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmpRecordsPageCursor: String? = entity.recordsPageCursor
        if (_tmpRecordsPageCursor == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpRecordsPageCursor)
        }
        val _tmp_1: Int = if (entity.outputsFullPullDone) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        val _tmpOutputsPageCursor: String? = entity.outputsPageCursor
        if (_tmpOutputsPageCursor == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpOutputsPageCursor)
        }
        // Placeholder 7 is the WHERE id and gets the same id as placeholder 1, so the update
        // targets exactly the row whose insert conflicted.
        statement.bindLong(7, entity.id.toLong())
      }
    })
  }

  /**
   * Runs writable and inside a transaction, so the insert attempt and any fallback update commit
   * together. Example: upserting id 0 into an empty table inserts a row; upserting id 0 again
   * updates that same row.
   */
  public override suspend fun upsert(state: SyncStateEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSyncStateEntity.upsert(_connection, state)
  }

  /**
   * Returns the row with the given id, or null when no such row exists; the connection is
   * read-only and no transaction is opened.
   */
  public override suspend fun get(id: Int): SyncStateEntity? {
    val _sql: String = "SELECT * FROM sync_state WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // Columns are looked up by name, so their order in SELECT * does not matter; a missing
        // column throws instead of silently reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSyncCursor: Int = getColumnIndexOrThrow(_stmt, "syncCursor")
        val _columnIndexOfFullPullDone: Int = getColumnIndexOrThrow(_stmt, "fullPullDone")
        val _columnIndexOfRecordsPageCursor: Int = getColumnIndexOrThrow(_stmt, "recordsPageCursor")
        val _columnIndexOfOutputsFullPullDone: Int = getColumnIndexOrThrow(_stmt,
            "outputsFullPullDone")
        val _columnIndexOfOutputsPageCursor: Int = getColumnIndexOrThrow(_stmt, "outputsPageCursor")
        val _result: SyncStateEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpSyncCursor: String?
          if (_stmt.isNull(_columnIndexOfSyncCursor)) {
            _tmpSyncCursor = null
          } else {
            _tmpSyncCursor = _stmt.getText(_columnIndexOfSyncCursor)
          }
          val _tmpFullPullDone: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFullPullDone).toInt()
          // Any nonzero stored value decodes as true, not only 1.
          _tmpFullPullDone = _tmp != 0
          val _tmpRecordsPageCursor: String?
          if (_stmt.isNull(_columnIndexOfRecordsPageCursor)) {
            _tmpRecordsPageCursor = null
          } else {
            _tmpRecordsPageCursor = _stmt.getText(_columnIndexOfRecordsPageCursor)
          }
          val _tmpOutputsFullPullDone: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOutputsFullPullDone).toInt()
          _tmpOutputsFullPullDone = _tmp_1 != 0
          val _tmpOutputsPageCursor: String?
          if (_stmt.isNull(_columnIndexOfOutputsPageCursor)) {
            _tmpOutputsPageCursor = null
          } else {
            _tmpOutputsPageCursor = _stmt.getText(_columnIndexOfOutputsPageCursor)
          }
          _result = SyncStateEntity(_tmpId,_tmpSyncCursor,_tmpFullPullDone,_tmpRecordsPageCursor,_tmpOutputsFullPullDone,_tmpOutputsPageCursor)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Room runs this block once when the Flow is collected and again after sync_state is written,
   * emitting the current row or null each time. Its decoding repeats get's, so a change to the
   * columns must be made in both.
   */
  public override fun observe(id: Int): Flow<SyncStateEntity?> {
    val _sql: String = "SELECT * FROM sync_state WHERE id = ?"
    return createFlow(__db, false, arrayOf("sync_state")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSyncCursor: Int = getColumnIndexOrThrow(_stmt, "syncCursor")
        val _columnIndexOfFullPullDone: Int = getColumnIndexOrThrow(_stmt, "fullPullDone")
        val _columnIndexOfRecordsPageCursor: Int = getColumnIndexOrThrow(_stmt, "recordsPageCursor")
        val _columnIndexOfOutputsFullPullDone: Int = getColumnIndexOrThrow(_stmt,
            "outputsFullPullDone")
        val _columnIndexOfOutputsPageCursor: Int = getColumnIndexOrThrow(_stmt, "outputsPageCursor")
        val _result: SyncStateEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpSyncCursor: String?
          if (_stmt.isNull(_columnIndexOfSyncCursor)) {
            _tmpSyncCursor = null
          } else {
            _tmpSyncCursor = _stmt.getText(_columnIndexOfSyncCursor)
          }
          val _tmpFullPullDone: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFullPullDone).toInt()
          _tmpFullPullDone = _tmp != 0
          val _tmpRecordsPageCursor: String?
          if (_stmt.isNull(_columnIndexOfRecordsPageCursor)) {
            _tmpRecordsPageCursor = null
          } else {
            _tmpRecordsPageCursor = _stmt.getText(_columnIndexOfRecordsPageCursor)
          }
          val _tmpOutputsFullPullDone: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOutputsFullPullDone).toInt()
          _tmpOutputsFullPullDone = _tmp_1 != 0
          val _tmpOutputsPageCursor: String?
          if (_stmt.isNull(_columnIndexOfOutputsPageCursor)) {
            _tmpOutputsPageCursor = null
          } else {
            _tmpOutputsPageCursor = _stmt.getText(_columnIndexOfOutputsPageCursor)
          }
          _result = SyncStateEntity(_tmpId,_tmpSyncCursor,_tmpFullPullDone,_tmpRecordsPageCursor,_tmpOutputsFullPullDone,_tmpOutputsPageCursor)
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
   * Deletes every row in the table, the singleton included; get and observe then report null until
   * the next upsert writes a row.
   */
  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM sync_state"
    // Runs writable and inside a transaction, like upsert.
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
     * The list is empty because every column maps directly to Int, Boolean or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
