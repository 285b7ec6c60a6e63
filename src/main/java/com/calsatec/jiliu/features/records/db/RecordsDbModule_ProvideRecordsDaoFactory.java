/*
 * Obtains the RecordsDao on every get by fetching a RecordsDatabase from the provider and handing
 * it to RecordsDbModule.INSTANCE.provideRecordsDao. The static provideRecordsDao lets callers that
 * already hold a database skip the provider.
 */
package com.calsatec.jiliu.features.records.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RecordsDbModule_ProvideRecordsDaoFactory implements Factory<RecordsDao> {
  private final Provider<RecordsDatabase> dbProvider;

  private RecordsDbModule_ProvideRecordsDaoFactory(Provider<RecordsDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RecordsDao get() {
    return provideRecordsDao(dbProvider.get());
  }

  public static RecordsDbModule_ProvideRecordsDaoFactory create(
      Provider<RecordsDatabase> dbProvider) {
    return new RecordsDbModule_ProvideRecordsDaoFactory(dbProvider);
  }

  public static RecordsDao provideRecordsDao(RecordsDatabase db) {
    // The module call goes through checkNotNullFromProvides, which rejects a null DAO with an
    // exception.
    return Preconditions.checkNotNullFromProvides(RecordsDbModule.INSTANCE.provideRecordsDao(db));
  }
}
