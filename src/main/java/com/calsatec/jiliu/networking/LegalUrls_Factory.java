/*
 * Builds LegalUrls for Dagger. create wraps a DevEnvStore provider. Each get asks that provider
 * for a store and passes it to newInstance, which calls the LegalUrls constructor directly.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LegalUrls_Factory implements Factory<LegalUrls> {
  private final Provider<DevEnvStore> devEnvStoreProvider;

  private LegalUrls_Factory(Provider<DevEnvStore> devEnvStoreProvider) {
    this.devEnvStoreProvider = devEnvStoreProvider;
  }

  @Override
  public LegalUrls get() {
    return newInstance(devEnvStoreProvider.get());
  }

  public static LegalUrls_Factory create(Provider<DevEnvStore> devEnvStoreProvider) {
    return new LegalUrls_Factory(devEnvStoreProvider);
  }

  public static LegalUrls newInstance(DevEnvStore devEnvStore) {
    return new LegalUrls(devEnvStore);
  }
}
