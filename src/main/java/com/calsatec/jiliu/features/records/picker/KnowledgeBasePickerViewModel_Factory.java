/*
 * Builds KnowledgeBasePickerViewModel from knowledge-base and records collaborators: a local store
 * and sync engine for each, plus a RecordsRepository. create only records the five providers; get
 * resolves all of them at call time and forwards the values to newInstance in constructor order. A
 * new view model is constructed on each get, so its lifetime is decided by whatever owns the
 * returned object.
 */
package com.calsatec.jiliu.features.records.picker;

import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore;
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine;
import com.calsatec.jiliu.features.records.data.RecordsRepository;
import com.calsatec.jiliu.features.records.db.RecordsLocalStore;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KnowledgeBasePickerViewModel_Factory implements Factory<KnowledgeBasePickerViewModel> {
  /**
   * Provider for the knowledge-bases store, distinct from recordsLocalStoreProvider below; the two
   * are easy to swap because both are local stores.
   */
  private final Provider<KnowledgeBasesLocalStore> localStoreProvider;

  private final Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider;

  /**
   * Records sync engine, separate from the knowledge-bases sync engine above; the view model
   * receives both.
   */
  private final Provider<RecordsSyncEngine> recordsSyncEngineProvider;

  private final Provider<RecordsLocalStore> recordsLocalStoreProvider;

  private final Provider<RecordsRepository> repositoryProvider;

  private KnowledgeBasePickerViewModel_Factory(Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider,
      Provider<RecordsSyncEngine> recordsSyncEngineProvider,
      Provider<RecordsLocalStore> recordsLocalStoreProvider,
      Provider<RecordsRepository> repositoryProvider) {
    this.localStoreProvider = localStoreProvider;
    this.knowledgeBasesSyncEngineProvider = knowledgeBasesSyncEngineProvider;
    this.recordsSyncEngineProvider = recordsSyncEngineProvider;
    this.recordsLocalStoreProvider = recordsLocalStoreProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public KnowledgeBasePickerViewModel get() {
    // Every provider is resolved on each call, in the same order as the view model's constructor
    // parameters, which newInstance requires positionally.
    return newInstance(localStoreProvider.get(), knowledgeBasesSyncEngineProvider.get(), recordsSyncEngineProvider.get(), recordsLocalStoreProvider.get(), repositoryProvider.get());
  }

  public static KnowledgeBasePickerViewModel_Factory create(
      Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider,
      Provider<RecordsSyncEngine> recordsSyncEngineProvider,
      Provider<RecordsLocalStore> recordsLocalStoreProvider,
      Provider<RecordsRepository> repositoryProvider) {
    // Argument order here must match the private constructor's parameter order; all five are
    // different types, so a mismatch fails compilation.
    return new KnowledgeBasePickerViewModel_Factory(localStoreProvider, knowledgeBasesSyncEngineProvider, recordsSyncEngineProvider, recordsLocalStoreProvider, repositoryProvider);
  }

  public static KnowledgeBasePickerViewModel newInstance(KnowledgeBasesLocalStore localStore,
      KnowledgeBasesSyncEngine knowledgeBasesSyncEngine, RecordsSyncEngine recordsSyncEngine,
      RecordsLocalStore recordsLocalStore, RecordsRepository repository) {
    // Single construction point shared by get and any direct callers, so a changed constructor
    // signature only needs this method and its parameter list updated.
    return new KnowledgeBasePickerViewModel(localStore, knowledgeBasesSyncEngine, recordsSyncEngine, recordsLocalStore, repository);
  }
}
