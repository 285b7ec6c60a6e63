package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.SyncApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideSyncApiFactory implements Factory<SyncApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideSyncApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SyncApi get() {
    // Asks for the Retrofit on every call instead of caching it.
    return provideSyncApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideSyncApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideSyncApiFactory(retrofitProvider);
  }

  /**
   * Throws if the module returns null, so no null SyncApi is injected.
   */
  public static SyncApi provideSyncApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideSyncApi(retrofit));
  }
}
