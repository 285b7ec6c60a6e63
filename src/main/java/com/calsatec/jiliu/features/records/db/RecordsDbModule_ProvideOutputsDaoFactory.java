/*
 * Resolves an OutputsDao from the RecordsDatabase given by its provider, through
 * RecordsDbModule.INSTANCE.provideOutputsDao. Every get call first asks the provider for the
 * database and then asks the module for the DAO.
 */
package com.calsatec.jiliu.features.records.db;

import com.calsatec.jiliu.features.outputs.db.OutputsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RecordsDbModule_ProvideOutputsDaoFactory implements Factory<OutputsDao> {
  private final Provider<RecordsDatabase> dbProvider;

  private RecordsDbModule_ProvideOutputsDaoFactory(Provider<RecordsDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OutputsDao get() {
    return provideOutputsDao(dbProvider.get());
  }

  public static RecordsDbModule_ProvideOutputsDaoFactory create(
      Provider<RecordsDatabase> dbProvider) {
    return new RecordsDbModule_ProvideOutputsDaoFactory(dbProvider);
  }

  public static OutputsDao provideOutputsDao(RecordsDatabase db) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(RecordsDbModule.INSTANCE.provideOutputsDao(db));
  }
}
