package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.ChatApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideChatApiFactory implements Factory<ChatApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideChatApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ChatApi get() {
    // Asks for the Retrofit on every call instead of caching it.
    return provideChatApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideChatApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideChatApiFactory(retrofitProvider);
  }

  /**
   * Throws if the module returns null, so no null ChatApi is injected.
   */
  public static ChatApi provideChatApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideChatApi(retrofit));
  }
}
