/*
 * Supplies a Retrofit instance built by ApiModule.provideBareRetrofit from an OkHttpClient and the
 * kotlinx Json configuration. get resolves both providers, client first, and passes them through
 * provideBareRetrofit, which rejects a null result from the module.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiModule_ProvideBareRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private ApiModule_ProvideBareRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideBareRetrofit(clientProvider.get(), jsonProvider.get());
  }

  public static ApiModule_ProvideBareRetrofitFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new ApiModule_ProvideBareRetrofitFactory(clientProvider, jsonProvider);
  }

  public static Retrofit provideBareRetrofit(OkHttpClient client, Json json) {
    // Which OkHttpClient arrives here depends entirely on the provider given to create. This class
    // does not choose among the client variants.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideBareRetrofit(client, json));
  }
}
