/*
 * Supplies the AuthApi built from a Retrofit instance. get resolves Retrofit from its provider and
 * calls provideBareAuthApi, which delegates to the ApiModule singleton's method of the same name.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideBareAuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideBareAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return provideBareAuthApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideBareAuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideBareAuthApiFactory(retrofitProvider);
  }

  public static AuthApi provideBareAuthApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null AuthApi.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideBareAuthApi(retrofit));
  }
}
