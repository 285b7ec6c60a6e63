/*
 * Supplies an OkHttpClient that ApiModule.provideBareOkHttpClient assembles from a TokenStore, a
 * ConnectionPool and a DevEnvStore. get resolves all three providers and forwards the results
 * through the static provideBareOkHttpClient, which null-checks the module's result. Unlike the
 * other client factory with these inputs, it takes no TokenAuthenticator.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideBareOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<ConnectionPool> connectionPoolProvider;

  private final Provider<DevEnvStore> devEnvStoreProvider;

  private ApiModule_ProvideBareOkHttpClientFactory(Provider<TokenStore> tokenStoreProvider,
      Provider<ConnectionPool> connectionPoolProvider, Provider<DevEnvStore> devEnvStoreProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.connectionPoolProvider = connectionPoolProvider;
    this.devEnvStoreProvider = devEnvStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    // The providers are read in parameter order on every call. This class caches no client, so
    // each get can yield a new one.
    return provideBareOkHttpClient(tokenStoreProvider.get(), connectionPoolProvider.get(), devEnvStoreProvider.get());
  }

  public static ApiModule_ProvideBareOkHttpClientFactory create(
      Provider<TokenStore> tokenStoreProvider, Provider<ConnectionPool> connectionPoolProvider,
      Provider<DevEnvStore> devEnvStoreProvider) {
    return new ApiModule_ProvideBareOkHttpClientFactory(tokenStoreProvider, connectionPoolProvider, devEnvStoreProvider);
  }

  public static OkHttpClient provideBareOkHttpClient(TokenStore tokenStore,
      ConnectionPool connectionPool, DevEnvStore devEnvStore) {
    // A null from the module method raises an exception here instead of reaching the places that
    // receive the client.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideBareOkHttpClient(tokenStore, connectionPool, devEnvStore));
  }
}
