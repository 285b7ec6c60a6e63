/*
 * Creates DefaultApiAssetUrl objects by resolving a DevEnvStore and passing it straight to the
 * constructor. create wraps the provider, and newInstance allows construction from a DevEnvStore
 * that is already at hand.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultApiAssetUrl_Factory implements Factory<DefaultApiAssetUrl> {
  private final Provider<DevEnvStore> devEnvStoreProvider;

  private DefaultApiAssetUrl_Factory(Provider<DevEnvStore> devEnvStoreProvider) {
    this.devEnvStoreProvider = devEnvStoreProvider;
  }

  @Override
  public DefaultApiAssetUrl get() {
    return newInstance(devEnvStoreProvider.get());
  }

  public static DefaultApiAssetUrl_Factory create(Provider<DevEnvStore> devEnvStoreProvider) {
    return new DefaultApiAssetUrl_Factory(devEnvStoreProvider);
  }

  public static DefaultApiAssetUrl newInstance(DevEnvStore devEnvStore) {
    // Unlike the module-backed factories, no null check is applied here, because a constructor
    // call cannot return null.
    return new DefaultApiAssetUrl(devEnvStore);
  }
}
