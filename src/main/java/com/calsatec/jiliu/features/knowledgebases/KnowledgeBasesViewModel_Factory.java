/*
 * Builds KnowledgeBasesViewModel instances for dependency injection: create keeps a local store
 * provider and a sync engine provider, get takes one value from each per call, and newInstance
 * hands them to the view model constructor.
 */
package com.calsatec.jiliu.features.knowledgebases;

import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore;
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KnowledgeBasesViewModel_Factory implements Factory<KnowledgeBasesViewModel> {
  private final Provider<KnowledgeBasesLocalStore> localStoreProvider;

  private final Provider<KnowledgeBasesSyncEngine> syncEngineProvider;

  private KnowledgeBasesViewModel_Factory(Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<KnowledgeBasesSyncEngine> syncEngineProvider) {
    this.localStoreProvider = localStoreProvider;
    this.syncEngineProvider = syncEngineProvider;
  }

  @Override
  public KnowledgeBasesViewModel get() {
    // The local store provider is asked first because arguments evaluate left to right; every call
    // produces a separate view model.
    return newInstance(localStoreProvider.get(), syncEngineProvider.get());
  }

  public static KnowledgeBasesViewModel_Factory create(
      Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<KnowledgeBasesSyncEngine> syncEngineProvider) {
    return new KnowledgeBasesViewModel_Factory(localStoreProvider, syncEngineProvider);
  }

  public static KnowledgeBasesViewModel newInstance(KnowledgeBasesLocalStore localStore,
      KnowledgeBasesSyncEngine syncEngine) {
    return new KnowledgeBasesViewModel(localStore, syncEngine);
  }
}
