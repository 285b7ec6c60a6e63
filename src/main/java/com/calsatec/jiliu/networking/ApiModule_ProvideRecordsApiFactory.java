/*
 * Supplies the RecordsApi that ApiModule creates from a Retrofit instance. get resolves Retrofit
 * from the stored provider and routes it through provideRecordsApi to the module singleton.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.RecordsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideRecordsApiFactory implements Factory<RecordsApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideRecordsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RecordsApi get() {
    return provideRecordsApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideRecordsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideRecordsApiFactory(retrofitProvider);
  }

  public static RecordsApi provideRecordsApi(Retrofit retrofit) {
    // If the module method returns null, checkNotNullFromProvides throws, so callers never receive
    // a null RecordsApi.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideRecordsApi(retrofit));
  }
}
