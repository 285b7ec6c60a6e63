/*
 * Supplies FakeUpdateSource objects to Dagger from providers of an OkHttpClient, a DevEnvStore and
 * a kotlinx.serialization Json instance. create() captures the three providers without resolving
 * them. Each get() resolves all three and passes them, in constructor order, to newInstance(),
 * which calls the constructor.
 */
package com.calsatec.jiliu.features.appupdate;

import com.calsatec.jiliu.networking.DevEnvStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class FakeUpdateSource_Factory implements Factory<FakeUpdateSource> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<DevEnvStore> devEnvStoreProvider;

  private final Provider<Json> jsonProvider;

  private FakeUpdateSource_Factory(Provider<OkHttpClient> clientProvider,
      Provider<DevEnvStore> devEnvStoreProvider, Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.devEnvStoreProvider = devEnvStoreProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public FakeUpdateSource get() {
    // A new FakeUpdateSource comes back on every call. The client, store and Json it receives may
    // still be shared if their own bindings are scoped.
    return newInstance(clientProvider.get(), devEnvStoreProvider.get(), jsonProvider.get());
  }

  public static FakeUpdateSource_Factory create(Provider<OkHttpClient> clientProvider,
      Provider<DevEnvStore> devEnvStoreProvider, Provider<Json> jsonProvider) {
    return new FakeUpdateSource_Factory(clientProvider, devEnvStoreProvider, jsonProvider);
  }

  public static FakeUpdateSource newInstance(OkHttpClient client, DevEnvStore devEnvStore,
      Json json) {
    return new FakeUpdateSource(client, devEnvStore, json);
  }
}
