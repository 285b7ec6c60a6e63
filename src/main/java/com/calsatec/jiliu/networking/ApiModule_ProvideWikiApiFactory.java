/*
 * Supplies the WikiApi by resolving a Retrofit instance and handing it to
 * ApiModule.provideWikiApi, and fails fast if that module method returns null.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.WikiApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideWikiApiFactory implements Factory<WikiApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideWikiApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WikiApi get() {
    // Retrofit is resolved on every get, and the WikiApi is built through the static method each
    // time instead of being kept in this factory.
    return provideWikiApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideWikiApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideWikiApiFactory(retrofitProvider);
  }

  public static WikiApi provideWikiApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideWikiApi(retrofit));
  }
}
