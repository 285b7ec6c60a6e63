/*
 * Supplies AppUpdatesApi to Dagger. Each get takes a Retrofit from the provider and passes it to
 * ApiModule.INSTANCE.provideAppUpdatesApi. create wraps the provider, and the static method can be
 * called directly with a Retrofit.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.AppUpdatesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideAppUpdatesApiFactory implements Factory<AppUpdatesApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideAppUpdatesApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppUpdatesApi get() {
    return provideAppUpdatesApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideAppUpdatesApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideAppUpdatesApiFactory(retrofitProvider);
  }

  public static AppUpdatesApi provideAppUpdatesApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws here if the module method returns null, rather than letting
    // null pass on to callers.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideAppUpdatesApi(retrofit));
  }
}
