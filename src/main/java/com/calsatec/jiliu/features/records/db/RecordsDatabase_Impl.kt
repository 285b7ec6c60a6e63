/*
 * Implements the abstract RecordsDatabase on Room for four tables: records, outputs, sync_state
 * and knowledge_bases. Room asks createOpenDelegate for a delegate when it opens the file. That
 * delegate creates the tables on a new file, checks their shape on disk against the expected
 * layout, and starts the invalidation tracker built by createInvalidationTracker. Each DAO is
 * built on its first accessor call and reused after that. The four table names appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * and all five places must be changed together.
 */
package com.calsatec.jiliu.features.records.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesDao
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesDao_Impl
import com.calsatec.jiliu.features.outputs.db.OutputsDao
import com.calsatec.jiliu.features.outputs.db.OutputsDao_Impl
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class RecordsDatabase_Impl : RecordsDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so two threads calling recordsDao() at the same time
   * still get a single RecordsDao_Impl. The impl is given this database, and its queries run
   * through it.
   */
  private val _recordsDao: Lazy<RecordsDao> = lazy {
    RecordsDao_Impl(this)
  }

  private val _outputsDao: Lazy<OutputsDao> = lazy {
    OutputsDao_Impl(this)
  }

  private val _syncStateDao: Lazy<SyncStateDao> = lazy {
    SyncStateDao_Impl(this)
  }

  /**
   * The outputs and knowledge base DAOs come from other feature packages, but they are bound to
   * this same database instance and file.
   */
  private val _knowledgeBasesDao: Lazy<KnowledgeBasesDao> = lazy {
    KnowledgeBasesDao_Impl(this)
  }

  /**
   * The delegate is built for schema version 4. createAllTables writes the first hash string into
   * room_master_table, and this is the identity an existing file is matched against.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4,
        "7e619f850d4fe38bb26e77f538dfd121", "2c15d0a0fa95b9c0a554522c369398df") {
      // Each statement uses IF NOT EXISTS, so running it against tables that already exist changes
      // nothing.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The text primary key on id allows at most one row per record id. Creation time is stored
        // twice, as text in createdAt and as milliseconds in createdAtEpochMs, and only the
        // integer column is indexed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `records` (`id` TEXT NOT NULL, `title` TEXT, `summary` TEXT, `sourceType` TEXT NOT NULL, `status` TEXT NOT NULL, `failureCode` TEXT, `knowledgeBasesJson` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `createdAtEpochMs` INTEGER NOT NULL, `updatedAt` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The composite index on (createdAtEpochMs, id) serves orderings by creation time with id
        // breaking ties. For example, two records created in the same millisecond still get a
        // fixed order by id.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_records_createdAtEpochMs_id` ON `records` (`createdAtEpochMs`, `id`)")
        // The outputs table uses the same id and timestamp layout as records. Only outputType,
        // status, topic and the timestamp columns are NOT NULL; duration, document, image style
        // and knowledge base fields may be empty.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `outputs` (`id` TEXT NOT NULL, `outputType` TEXT NOT NULL, `title` TEXT, `status` TEXT NOT NULL, `failureCode` TEXT, `topic` TEXT NOT NULL, `durationSeconds` INTEGER, `docType` TEXT, `imageStyle` TEXT, `knowledgeBaseId` TEXT, `knowledgeBaseName` TEXT, `createdAt` TEXT NOT NULL, `createdAtEpochMs` INTEGER NOT NULL, `updatedAt` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_outputs_createdAtEpochMs_id` ON `outputs` (`createdAtEpochMs`, `id`)")
        // The integer id is the only key. SyncStateDao reads id 0 by default. The two full-pull
        // flags are NOT NULL, while both page cursors and syncCursor may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_state` (`id` INTEGER NOT NULL, `syncCursor` TEXT, `fullPullDone` INTEGER NOT NULL, `recordsPageCursor` TEXT, `outputsFullPullDone` INTEGER NOT NULL, `outputsPageCursor` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `knowledge_bases` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `color` TEXT NOT NULL, `recordCount` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id means that re-running this statement overwrites the one
        // identity row instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e619f850d4fe38bb26e77f538dfd121')")
      }

      // This drops only the four entity tables and leaves room_master_table in place. Room calls
      // it when it discards the schema, for example under the destructive fallback set in
      // RecordsDbModule.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `records`")
        connection.execSQL("DROP TABLE IF EXISTS `outputs`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_state`")
        connection.execSQL("DROP TABLE IF EXISTS `knowledge_bases`")
      }

      // Starting the tracker on every open is what lets writes to the tracked tables notify the
      // DAOs' Flow observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Any FTS sync triggers are removed before migrations run on this connection.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each table is checked in turn: records, outputs, sync_state, then knowledge_bases. For
      // each one, the expected TableInfo is built and compared with what read() finds on disk. The
      // method returns on the first mismatch, so the message names only that table and holds both
      // descriptions. A false result stops the open.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, type, notNull, primary key position and default value.
        // Position 1 marks the first key column and 0 means the column is not part of the key, so
        // id here is (TEXT, not null, key position 1).
        _columnsRecords.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("summary", TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("failureCode", TableInfo.Column("failureCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("knowledgeBasesJson", TableInfo.Column("knowledgeBasesJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecords.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index is expected to be non-unique, on createdAtEpochMs then id, both ascending. It
        // must match the CREATE INDEX statement in createAllTables exactly, or this table fails
        // validation.
        _indicesRecords.add(TableInfo.Index("index_records_createdAtEpochMs_id", false, listOf("createdAtEpochMs", "id"), listOf("ASC", "ASC")))
        val _infoRecords: TableInfo = TableInfo("records", _columnsRecords, _foreignKeysRecords, _indicesRecords)
        val _existingRecords: TableInfo = read(connection, "records")
        // Equality covers the columns, foreign keys and indices. A column or index changed in
        // createAllTables but not here, or the reverse, makes the open fail.
        if (!_infoRecords.equals(_existingRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |records(com.calsatec.jiliu.features.records.db.RecordEntity).
              | Expected:
              |""".trimMargin() + _infoRecords + """
              |
              | Found:
              |""".trimMargin() + _existingRecords)
        }
        // The outputs table is checked only after records has passed, using the same
        // column-by-column layout.
        val _columnsOutputs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOutputs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("outputType", TableInfo.Column("outputType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("failureCode", TableInfo.Column("failureCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("topic", TableInfo.Column("topic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("durationSeconds", TableInfo.Column("durationSeconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("docType", TableInfo.Column("docType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("imageStyle", TableInfo.Column("imageStyle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("knowledgeBaseId", TableInfo.Column("knowledgeBaseId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("knowledgeBaseName", TableInfo.Column("knowledgeBaseName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutputs.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOutputs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOutputs: MutableSet<TableInfo.Index> = mutableSetOf()
        // This must match the outputs index statement in createAllTables, including the column
        // order (createdAtEpochMs, id).
        _indicesOutputs.add(TableInfo.Index("index_outputs_createdAtEpochMs_id", false, listOf("createdAtEpochMs", "id"), listOf("ASC", "ASC")))
        val _infoOutputs: TableInfo = TableInfo("outputs", _columnsOutputs, _foreignKeysOutputs, _indicesOutputs)
        val _existingOutputs: TableInfo = read(connection, "outputs")
        if (!_infoOutputs.equals(_existingOutputs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |outputs(com.calsatec.jiliu.features.outputs.db.OutputEntity).
              | Expected:
              |""".trimMargin() + _infoOutputs + """
              |
              | Found:
              |""".trimMargin() + _existingOutputs)
        }
        // sync_state is expected to have no foreign keys and no indices. Its key is an INTEGER id
        // rather than TEXT.
        val _columnsSyncState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSyncState.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("syncCursor", TableInfo.Column("syncCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("fullPullDone", TableInfo.Column("fullPullDone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("recordsPageCursor", TableInfo.Column("recordsPageCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("outputsFullPullDone", TableInfo.Column("outputsFullPullDone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("outputsPageCursor", TableInfo.Column("outputsPageCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSyncState: TableInfo = TableInfo("sync_state", _columnsSyncState, _foreignKeysSyncState, _indicesSyncState)
        val _existingSyncState: TableInfo = read(connection, "sync_state")
        if (!_infoSyncState.equals(_existingSyncState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_state(com.calsatec.jiliu.features.records.db.SyncStateEntity).
              | Expected:
              |""".trimMargin() + _infoSyncState + """
              |
              | Found:
              |""".trimMargin() + _existingSyncState)
        }
        // knowledge_bases is checked last; it expects no indices and a NOT NULL integer position
        // column.
        val _columnsKnowledgeBases: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKnowledgeBases.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKnowledgeBases.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKnowledgeBases.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKnowledgeBases.put("color", TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKnowledgeBases.put("recordCount", TableInfo.Column("recordCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKnowledgeBases.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKnowledgeBases.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKnowledgeBases: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesKnowledgeBases: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoKnowledgeBases: TableInfo = TableInfo("knowledge_bases", _columnsKnowledgeBases, _foreignKeysKnowledgeBases, _indicesKnowledgeBases)
        val _existingKnowledgeBases: TableInfo = read(connection, "knowledge_bases")
        if (!_infoKnowledgeBases.equals(_existingKnowledgeBases)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |knowledge_bases(com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBaseEntity).
              | Expected:
              |""".trimMargin() + _infoKnowledgeBases + """
              |
              | Found:
              |""".trimMargin() + _existingKnowledgeBases)
        }
        // This point is reached only when all four tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      // No extra work runs after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * No shadow tables or views are registered, so only the four named tables are watched. A table
   * left out of this list would not notify observers when it is written.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "records", "outputs",
        "sync_state", "knowledge_bases")
  }

  public override fun clearAllTables() {
    // This deletes every row from the four tables but keeps their schema. The false flag says
    // there are no foreign keys, which holds because every table in onValidateSchema declares an
    // empty set of them.
    super.performClear(false, "records", "outputs", "sync_state", "knowledge_bases")
  }

  /**
   * Each DAO interface is mapped to the converter classes its implementation reports it needs, so
   * Room can match them against the converters supplied to the builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(RecordsDao::class, RecordsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OutputsDao::class, OutputsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncStateDao::class, SyncStateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KnowledgeBasesDao::class, KnowledgeBasesDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared. Together with the empty list from createAutoMigrations,
   * version changes here depend on the destructive fallback configured in RecordsDbModule.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each call returns the same cached instance, which is created on the first call.
   */
  public override fun recordsDao(): RecordsDao = _recordsDao.value

  public override fun outputsDao(): OutputsDao = _outputsDao.value

  public override fun syncStateDao(): SyncStateDao = _syncStateDao.value

  public override fun knowledgeBasesDao(): KnowledgeBasesDao = _knowledgeBasesDao.value
}
