/*
 * Supplies KnowledgeBaseDetailViewModel to Dagger from five providers: the saved-state handle, the
 * knowledge-base local store, the repository, the knowledge-base sync engine and the records sync
 * engine. create captures the providers, get resolves them, and newInstance feeds them to the
 * constructor in that fixed order.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepository;
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore;
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KnowledgeBaseDetailViewModel_Factory implements Factory<KnowledgeBaseDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<KnowledgeBasesLocalStore> localStoreProvider;

  private final Provider<KnowledgeBasesRepository> repositoryProvider;

  private final Provider<KnowledgeBasesSyncEngine> syncEngineProvider;

  private final Provider<RecordsSyncEngine> recordsSyncEngineProvider;

  /**
   * Private, so a factory can only be made through create; it keeps the providers without calling
   * them, so nothing is resolved until get runs.
   */
  private KnowledgeBaseDetailViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<KnowledgeBasesRepository> repositoryProvider,
      Provider<KnowledgeBasesSyncEngine> syncEngineProvider,
      Provider<RecordsSyncEngine> recordsSyncEngineProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.localStoreProvider = localStoreProvider;
    this.repositoryProvider = repositoryProvider;
    this.syncEngineProvider = syncEngineProvider;
    this.recordsSyncEngineProvider = recordsSyncEngineProvider;
  }

  @Override
  public KnowledgeBaseDetailViewModel get() {
    // Resolves the five providers left to right, in constructor order, and builds a fresh view
    // model on every call; if any provider throws, no view model is created.
    return newInstance(savedStateHandleProvider.get(), localStoreProvider.get(), repositoryProvider.get(), syncEngineProvider.get(), recordsSyncEngineProvider.get());
  }

  public static KnowledgeBaseDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<KnowledgeBasesRepository> repositoryProvider,
      Provider<KnowledgeBasesSyncEngine> syncEngineProvider,
      Provider<RecordsSyncEngine> recordsSyncEngineProvider) {
    return new KnowledgeBaseDetailViewModel_Factory(savedStateHandleProvider, localStoreProvider, repositoryProvider, syncEngineProvider, recordsSyncEngineProvider);
  }

  /**
   * Builds the view model directly from ready values, with no providers involved. The arguments
   * must follow the constructor order: handle, local store, repository, knowledge-base sync
   * engine, records sync engine.
   */
  public static KnowledgeBaseDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      KnowledgeBasesLocalStore localStore, KnowledgeBasesRepository repository,
      KnowledgeBasesSyncEngine syncEngine, RecordsSyncEngine recordsSyncEngine) {
    return new KnowledgeBaseDetailViewModel(savedStateHandle, localStore, repository, syncEngine, recordsSyncEngine);
  }
}
