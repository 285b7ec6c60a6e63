package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.UsersApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideUsersApiFactory implements Factory<UsersApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideUsersApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UsersApi get() {
    // Asks for the Retrofit on every call instead of caching it.
    return provideUsersApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideUsersApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideUsersApiFactory(retrofitProvider);
  }

  /**
   * Throws if the module returns null, so no null UsersApi is injected.
   */
  public static UsersApi provideUsersApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideUsersApi(retrofit));
  }
}
