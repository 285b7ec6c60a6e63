/*
 * Supplies an OkHttpClient that ApiModule.provideOkHttpClient builds from a TokenStore, a
 * ConnectionPool, a DevEnvStore and a TokenAuthenticator. These are the bare client factory's
 * inputs plus the authenticator. get resolves the four providers and routes them through the
 * static provideOkHttpClient, which rejects a null result. create only stores the providers and
 * resolves none of them, so nothing is built until get is called.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<ConnectionPool> connectionPoolProvider;

  private final Provider<DevEnvStore> devEnvStoreProvider;

  private final Provider<TokenAuthenticator> authenticatorProvider;

  private ApiModule_ProvideOkHttpClientFactory(Provider<TokenStore> tokenStoreProvider,
      Provider<ConnectionPool> connectionPoolProvider, Provider<DevEnvStore> devEnvStoreProvider,
      Provider<TokenAuthenticator> authenticatorProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.connectionPoolProvider = connectionPoolProvider;
    this.devEnvStoreProvider = devEnvStoreProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // All four providers are queried on each call, in the order of the module method's parameters.
    // No client is cached between calls.
    return provideOkHttpClient(tokenStoreProvider.get(), connectionPoolProvider.get(), devEnvStoreProvider.get(), authenticatorProvider.get());
  }

  public static ApiModule_ProvideOkHttpClientFactory create(
      Provider<TokenStore> tokenStoreProvider, Provider<ConnectionPool> connectionPoolProvider,
      Provider<DevEnvStore> devEnvStoreProvider,
      Provider<TokenAuthenticator> authenticatorProvider) {
    return new ApiModule_ProvideOkHttpClientFactory(tokenStoreProvider, connectionPoolProvider, devEnvStoreProvider, authenticatorProvider);
  }

  public static OkHttpClient provideOkHttpClient(TokenStore tokenStore,
      ConnectionPool connectionPool, DevEnvStore devEnvStore, TokenAuthenticator authenticator) {
    // Callers that already hold the four objects can call this method directly and skip the
    // providers; the null check still applies.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideOkHttpClient(tokenStore, connectionPool, devEnvStore, authenticator));
  }
}
