/*
 * Constructs RoomRecordsLocalStore instances from five providers: the RecordsDatabase, the
 * records, outputs and sync-state DAOs, and a kotlinx.serialization Json. The store receives the
 * database object itself alongside the three DAOs. create keeps the providers, get resolves all
 * five anew and forwards them to newInstance, and newInstance calls the constructor directly.
 */
package com.calsatec.jiliu.features.records.db;

import com.calsatec.jiliu.features.outputs.db.OutputsDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

/**
 * Each provider field is final and is set once in the private constructor.
 */
public final class RoomRecordsLocalStore_Factory implements Factory<RoomRecordsLocalStore> {
  private final Provider<RecordsDatabase> dbProvider;

  private final Provider<RecordsDao> recordsDaoProvider;

  private final Provider<OutputsDao> outputsDaoProvider;

  private final Provider<SyncStateDao> syncStateDaoProvider;

  /**
   * Supplies the Json configuration that is handed to the store unchanged.
   */
  private final Provider<Json> jsonProvider;

  private RoomRecordsLocalStore_Factory(Provider<RecordsDatabase> dbProvider,
      Provider<RecordsDao> recordsDaoProvider, Provider<OutputsDao> outputsDaoProvider,
      Provider<SyncStateDao> syncStateDaoProvider, Provider<Json> jsonProvider) {
    this.dbProvider = dbProvider;
    this.recordsDaoProvider = recordsDaoProvider;
    this.outputsDaoProvider = outputsDaoProvider;
    this.syncStateDaoProvider = syncStateDaoProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public RoomRecordsLocalStore get() {
    // Providers are resolved in constructor order, and a new store is built on every call.
    return newInstance(dbProvider.get(), recordsDaoProvider.get(), outputsDaoProvider.get(), syncStateDaoProvider.get(), jsonProvider.get());
  }

  public static RoomRecordsLocalStore_Factory create(Provider<RecordsDatabase> dbProvider,
      Provider<RecordsDao> recordsDaoProvider, Provider<OutputsDao> outputsDaoProvider,
      Provider<SyncStateDao> syncStateDaoProvider, Provider<Json> jsonProvider) {
    return new RoomRecordsLocalStore_Factory(dbProvider, recordsDaoProvider, outputsDaoProvider, syncStateDaoProvider, jsonProvider);
  }

  /**
   * Each of the five parameters has a distinct type, so passing them in a different order would
   * fail to compile rather than wire the wrong object into a parameter.
   */
  public static RoomRecordsLocalStore newInstance(RecordsDatabase db, RecordsDao recordsDao,
      OutputsDao outputsDao, SyncStateDao syncStateDao, Json json) {
    return new RoomRecordsLocalStore(db, recordsDao, outputsDao, syncStateDao, json);
  }
}
