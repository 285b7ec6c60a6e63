/*
 * Supplies the OutputsApi that ApiModule creates from a Retrofit instance. get resolves Retrofit
 * from the stored provider and routes it through provideOutputsApi to the module singleton.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.OutputsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideOutputsApiFactory implements Factory<OutputsApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideOutputsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OutputsApi get() {
    return provideOutputsApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideOutputsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideOutputsApiFactory(retrofitProvider);
  }

  public static OutputsApi provideOutputsApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module returns null, so no null OutputsApi is handed
    // out.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideOutputsApi(retrofit));
  }
}
