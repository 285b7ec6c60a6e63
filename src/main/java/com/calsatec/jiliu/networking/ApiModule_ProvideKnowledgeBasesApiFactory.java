/*
 * Supplies the KnowledgeBasesApi that ApiModule builds from a Retrofit instance. get resolves
 * Retrofit from the stored provider and passes it to provideKnowledgeBasesApi, which forwards it
 * to the module singleton.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.KnowledgeBasesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideKnowledgeBasesApiFactory implements Factory<KnowledgeBasesApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideKnowledgeBasesApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public KnowledgeBasesApi get() {
    return provideKnowledgeBasesApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideKnowledgeBasesApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideKnowledgeBasesApiFactory(retrofitProvider);
  }

  public static KnowledgeBasesApi provideKnowledgeBasesApi(Retrofit retrofit) {
    // If the module returns null, checkNotNullFromProvides throws here instead of passing a null
    // api on.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideKnowledgeBasesApi(retrofit));
  }
}
