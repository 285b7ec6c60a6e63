/*
 * Builds repository instances for the dependency graph from a provider of the knowledge-bases API.
 * create wraps the provider, and each get call asks it for an API object and passes that to
 * newInstance, which constructs a new repository every time.
 */
package com.calsatec.jiliu.features.knowledgebases.detail.data;

import com.calsatec.jiliu.api.apis.KnowledgeBasesApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultKnowledgeBaseDetailRepository_Factory implements Factory<DefaultKnowledgeBaseDetailRepository> {
  private final Provider<KnowledgeBasesApi> apiProvider;

  private DefaultKnowledgeBaseDetailRepository_Factory(Provider<KnowledgeBasesApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public DefaultKnowledgeBaseDetailRepository get() {
    return newInstance(apiProvider.get());
  }

  public static DefaultKnowledgeBaseDetailRepository_Factory create(
      Provider<KnowledgeBasesApi> apiProvider) {
    return new DefaultKnowledgeBaseDetailRepository_Factory(apiProvider);
  }

  /**
   * Static, so code that already holds an API object can build a repository without going through
   * a provider.
   */
  public static DefaultKnowledgeBaseDetailRepository newInstance(KnowledgeBasesApi api) {
    return new DefaultKnowledgeBaseDetailRepository(api);
  }
}
