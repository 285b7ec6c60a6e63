/*
 * Supplies the IngestApi that ApiModule creates from a Retrofit instance. get resolves Retrofit
 * from the stored provider and routes it through provideIngestApi to the module singleton.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.IngestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideIngestApiFactory implements Factory<IngestApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideIngestApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IngestApi get() {
    return provideIngestApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideIngestApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideIngestApiFactory(retrofitProvider);
  }

  public static IngestApi provideIngestApi(Retrofit retrofit) {
    // The null check turns a null module result into an exception at this point, so no null
    // IngestApi is handed out.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideIngestApi(retrofit));
  }
}
