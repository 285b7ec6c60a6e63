/*
 * Supplies the MetaApi that ApiModule creates from a Retrofit instance. get resolves Retrofit on
 * every call and passes it through provideMetaApi to the module singleton.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.MetaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideMetaApiFactory implements Factory<MetaApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideMetaApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MetaApi get() {
    return provideMetaApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideMetaApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideMetaApiFactory(retrofitProvider);
  }

  public static MetaApi provideMetaApi(Retrofit retrofit) {
    // A null result from the module method is rejected with an exception.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideMetaApi(retrofit));
  }
}
