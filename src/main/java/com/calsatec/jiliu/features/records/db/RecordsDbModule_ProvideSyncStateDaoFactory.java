/*
 * Yields a SyncStateDao from the RecordsDatabase returned by its provider, using
 * RecordsDbModule.INSTANCE.provideSyncStateDao. The flow matches the other DAO factories in this
 * package: first the provider supplies the database, then the module supplies the DAO.
 */
package com.calsatec.jiliu.features.records.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RecordsDbModule_ProvideSyncStateDaoFactory implements Factory<SyncStateDao> {
  private final Provider<RecordsDatabase> dbProvider;

  private RecordsDbModule_ProvideSyncStateDaoFactory(Provider<RecordsDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SyncStateDao get() {
    return provideSyncStateDao(dbProvider.get());
  }

  public static RecordsDbModule_ProvideSyncStateDaoFactory create(
      Provider<RecordsDatabase> dbProvider) {
    return new RecordsDbModule_ProvideSyncStateDaoFactory(dbProvider);
  }

  public static SyncStateDao provideSyncStateDao(RecordsDatabase db) {
    // If the module method returns null, checkNotNullFromProvides throws and injection stops at
    // this point.
    return Preconditions.checkNotNullFromProvides(RecordsDbModule.INSTANCE.provideSyncStateDao(db));
  }
}
