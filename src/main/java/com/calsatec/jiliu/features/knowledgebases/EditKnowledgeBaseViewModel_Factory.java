/*
 * Builds EditKnowledgeBaseViewModel instances for dependency injection from four providers: a
 * saved-state handle, a local store, a repository and a sync engine. create captures the
 * providers, get draws one value from each on every call, and newInstance passes them to the view
 * model constructor in the same order.
 */
package com.calsatec.jiliu.features.knowledgebases;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepository;
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore;
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditKnowledgeBaseViewModel_Factory implements Factory<EditKnowledgeBaseViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<KnowledgeBasesLocalStore> localStoreProvider;

  private final Provider<KnowledgeBasesRepository> repositoryProvider;

  private final Provider<KnowledgeBasesSyncEngine> syncEngineProvider;

  private EditKnowledgeBaseViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<KnowledgeBasesRepository> repositoryProvider,
      Provider<KnowledgeBasesSyncEngine> syncEngineProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.localStoreProvider = localStoreProvider;
    this.repositoryProvider = repositoryProvider;
    this.syncEngineProvider = syncEngineProvider;
  }

  @Override
  public EditKnowledgeBaseViewModel get() {
    // Arguments are evaluated left to right, so the providers are queried in field order; each
    // call yields a new view model, while whether the dependencies themselves are shared depends
    // on how each provider is bound.
    return newInstance(savedStateHandleProvider.get(), localStoreProvider.get(), repositoryProvider.get(), syncEngineProvider.get());
  }

  public static EditKnowledgeBaseViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<KnowledgeBasesRepository> repositoryProvider,
      Provider<KnowledgeBasesSyncEngine> syncEngineProvider) {
    return new EditKnowledgeBaseViewModel_Factory(savedStateHandleProvider, localStoreProvider, repositoryProvider, syncEngineProvider);
  }

  /**
   * The parameter order must match the EditKnowledgeBaseViewModel constructor because the four
   * values are passed through by position; since all four types differ, a mismatch fails to
   * compile instead of silently swapping arguments.
   */
  public static EditKnowledgeBaseViewModel newInstance(SavedStateHandle savedStateHandle,
      KnowledgeBasesLocalStore localStore, KnowledgeBasesRepository repository,
      KnowledgeBasesSyncEngine syncEngine) {
    return new EditKnowledgeBaseViewModel(savedStateHandle, localStore, repository, syncEngine);
  }
}
