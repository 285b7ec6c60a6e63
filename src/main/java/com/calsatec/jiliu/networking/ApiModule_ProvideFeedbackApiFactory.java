/*
 * Supplies the FeedbackApi that ApiModule creates from a Retrofit instance. get resolves Retrofit,
 * and provideFeedbackApi forwards it to the module singleton and throws if the module returns
 * null.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.FeedbackApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideFeedbackApiFactory implements Factory<FeedbackApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideFeedbackApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FeedbackApi get() {
    // Each get performs a new Retrofit lookup and a new module call.
    return provideFeedbackApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideFeedbackApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideFeedbackApiFactory(retrofitProvider);
  }

  public static FeedbackApi provideFeedbackApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideFeedbackApi(retrofit));
  }
}
