/*
 * Produces the RecordsDatabase from an Android Context via
 * RecordsDbModule.INSTANCE.provideRecordsDatabase. This is the only factory in this document that
 * needs no other database object, because the DAO factories here take their RecordsDatabase as
 * input.
 */
package com.calsatec.jiliu.features.records.db;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RecordsDbModule_ProvideRecordsDatabaseFactory implements Factory<RecordsDatabase> {
  private final Provider<Context> contextProvider;

  private RecordsDbModule_ProvideRecordsDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordsDatabase get() {
    // A new module call runs on each get; whether the same database comes back is decided by the
    // module method and the scope of this binding.
    return provideRecordsDatabase(contextProvider.get());
  }

  public static RecordsDbModule_ProvideRecordsDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new RecordsDbModule_ProvideRecordsDatabaseFactory(contextProvider);
  }

  public static RecordsDatabase provideRecordsDatabase(Context context) {
    // Fails fast with an exception if the module returns null.
    return Preconditions.checkNotNullFromProvides(RecordsDbModule.INSTANCE.provideRecordsDatabase(context));
  }
}
