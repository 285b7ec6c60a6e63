/*
 * Builds DefaultKnowledgeBasesRepository objects for Dagger. create wraps a provider of
 * KnowledgeBasesApi, get takes an api from it, and newInstance hands that api to the repository
 * constructor.
 */
package com.calsatec.jiliu.features.knowledgebases.data;

import com.calsatec.jiliu.api.apis.KnowledgeBasesApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultKnowledgeBasesRepository_Factory implements Factory<DefaultKnowledgeBasesRepository> {
  private final Provider<KnowledgeBasesApi> apiProvider;

  private DefaultKnowledgeBasesRepository_Factory(Provider<KnowledgeBasesApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public DefaultKnowledgeBasesRepository get() {
    // The provider is queried on every call, so each get yields a new repository; whether they
    // share one api depends on how that provider is scoped.
    return newInstance(apiProvider.get());
  }

  public static DefaultKnowledgeBasesRepository_Factory create(
      Provider<KnowledgeBasesApi> apiProvider) {
    return new DefaultKnowledgeBasesRepository_Factory(apiProvider);
  }

  public static DefaultKnowledgeBasesRepository newInstance(KnowledgeBasesApi api) {
    return new DefaultKnowledgeBasesRepository(api);
  }
}
