/*
 * Builds CreateKnowledgeBaseViewModel instances for dependency injection: create wraps a
 * repository provider and a sync engine provider, and each get call draws one value from each and
 * passes both to newInstance, which calls the view model constructor directly.
 */
package com.calsatec.jiliu.features.knowledgebases;

import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepository;
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateKnowledgeBaseViewModel_Factory implements Factory<CreateKnowledgeBaseViewModel> {
  private final Provider<KnowledgeBasesRepository> repositoryProvider;

  private final Provider<KnowledgeBasesSyncEngine> syncEngineProvider;

  private CreateKnowledgeBaseViewModel_Factory(
      Provider<KnowledgeBasesRepository> repositoryProvider,
      Provider<KnowledgeBasesSyncEngine> syncEngineProvider) {
    this.repositoryProvider = repositoryProvider;
    this.syncEngineProvider = syncEngineProvider;
  }

  @Override
  public CreateKnowledgeBaseViewModel get() {
    // Java evaluates arguments left to right, so the repository provider is asked before the sync
    // engine provider, and every call returns a new view model.
    return newInstance(repositoryProvider.get(), syncEngineProvider.get());
  }

  public static CreateKnowledgeBaseViewModel_Factory create(
      Provider<KnowledgeBasesRepository> repositoryProvider,
      Provider<KnowledgeBasesSyncEngine> syncEngineProvider) {
    return new CreateKnowledgeBaseViewModel_Factory(repositoryProvider, syncEngineProvider);
  }

  public static CreateKnowledgeBaseViewModel newInstance(KnowledgeBasesRepository repository,
      KnowledgeBasesSyncEngine syncEngine) {
    return new CreateKnowledgeBaseViewModel(repository, syncEngine);
  }
}
