/*
 * Builds RoomOutputsLocalStore around an OutputsDao. create wraps the DAO provider, and every get
 * asks it for the DAO and passes that to newInstance.
 */
package com.calsatec.jiliu.features.outputs.db;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RoomOutputsLocalStore_Factory implements Factory<RoomOutputsLocalStore> {
  private final Provider<OutputsDao> daoProvider;

  private RoomOutputsLocalStore_Factory(Provider<OutputsDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public RoomOutputsLocalStore get() {
    return newInstance(daoProvider.get());
  }

  public static RoomOutputsLocalStore_Factory create(Provider<OutputsDao> daoProvider) {
    return new RoomOutputsLocalStore_Factory(daoProvider);
  }

  // Lets callers that already hold a DAO build the store directly, without a provider.
  public static RoomOutputsLocalStore newInstance(OutputsDao dao) {
    return new RoomOutputsLocalStore(dao);
  }
}
