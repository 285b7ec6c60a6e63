package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.HomeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideHomeApiFactory implements Factory<HomeApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideHomeApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HomeApi get() {
    // Asks for the Retrofit on every call instead of caching it.
    return provideHomeApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideHomeApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideHomeApiFactory(retrofitProvider);
  }

  /**
   * Throws if the module returns null, so no null HomeApi is injected.
   */
  public static HomeApi provideHomeApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideHomeApi(retrofit));
  }
}
