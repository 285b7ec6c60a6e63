/*
 * Builds the OkHttpClient used for server-sent events by pulling a TokenStore, ConnectionPool,
 * DevEnvStore and TokenAuthenticator from their providers and passing them to
 * ApiModule.provideSseOkHttpClient. The instance get path and the static provideSseOkHttpClient
 * path end in the same module call, so either can be used, and both reject a null result.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideSseOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<ConnectionPool> connectionPoolProvider;

  private final Provider<DevEnvStore> devEnvStoreProvider;

  private final Provider<TokenAuthenticator> authenticatorProvider;

  private ApiModule_ProvideSseOkHttpClientFactory(Provider<TokenStore> tokenStoreProvider,
      Provider<ConnectionPool> connectionPoolProvider, Provider<DevEnvStore> devEnvStoreProvider,
      Provider<TokenAuthenticator> authenticatorProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.connectionPoolProvider = connectionPoolProvider;
    this.devEnvStoreProvider = devEnvStoreProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call to get resolves all four providers afresh and then goes through the static path,
    // because this factory keeps no client of its own between calls.
    return provideSseOkHttpClient(tokenStoreProvider.get(), connectionPoolProvider.get(), devEnvStoreProvider.get(), authenticatorProvider.get());
  }

  public static ApiModule_ProvideSseOkHttpClientFactory create(
      Provider<TokenStore> tokenStoreProvider, Provider<ConnectionPool> connectionPoolProvider,
      Provider<DevEnvStore> devEnvStoreProvider,
      Provider<TokenAuthenticator> authenticatorProvider) {
    return new ApiModule_ProvideSseOkHttpClientFactory(tokenStoreProvider, connectionPoolProvider, devEnvStoreProvider, authenticatorProvider);
  }

  public static OkHttpClient provideSseOkHttpClient(TokenStore tokenStore,
      ConnectionPool connectionPool, DevEnvStore devEnvStore, TokenAuthenticator authenticator) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null client from this factory.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideSseOkHttpClient(tokenStore, connectionPool, devEnvStore, authenticator));
  }
}
