/*
 * Supplies an OkHttpClient built by ApiModule.providePlainOkHttpClient from only a ConnectionPool.
 * Unlike the other two client factories here, it passes in no TokenStore or DevEnvStore, and no
 * authenticator. get resolves the pool on each call and passes it through the null-checking static
 * method.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvidePlainOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<ConnectionPool> connectionPoolProvider;

  private ApiModule_ProvidePlainOkHttpClientFactory(Provider<ConnectionPool> connectionPoolProvider) {
    this.connectionPoolProvider = connectionPoolProvider;
  }

  @Override
  public OkHttpClient get() {
    return providePlainOkHttpClient(connectionPoolProvider.get());
  }

  public static ApiModule_ProvidePlainOkHttpClientFactory create(
      Provider<ConnectionPool> connectionPoolProvider) {
    return new ApiModule_ProvidePlainOkHttpClientFactory(connectionPoolProvider);
  }

  public static OkHttpClient providePlainOkHttpClient(ConnectionPool connectionPool) {
    // A null client from the module method causes an exception here instead of being returned.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.providePlainOkHttpClient(connectionPool));
  }
}
