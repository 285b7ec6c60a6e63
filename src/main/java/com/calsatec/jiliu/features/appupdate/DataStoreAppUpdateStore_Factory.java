/*
 * Builds DataStoreAppUpdateStore objects for Dagger from an Android Context provider. create()
 * stores the provider, and each get() resolves a Context and passes it to newInstance(), which
 * calls the constructor.
 */
package com.calsatec.jiliu.features.appupdate;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DataStoreAppUpdateStore_Factory implements Factory<DataStoreAppUpdateStore> {
  private final Provider<Context> contextProvider;

  private DataStoreAppUpdateStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStoreAppUpdateStore get() {
    return newInstance(contextProvider.get());
  }

  public static DataStoreAppUpdateStore_Factory create(Provider<Context> contextProvider) {
    return new DataStoreAppUpdateStore_Factory(contextProvider);
  }

  public static DataStoreAppUpdateStore newInstance(Context context) {
    return new DataStoreAppUpdateStore(context);
  }
}
