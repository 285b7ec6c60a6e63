/*
 * Supplies outputs view models from five providers: the outputs local store, the records local
 * store, the outputs repository, the records sync engine and the output progress tracker. create
 * only captures the providers. Each get call resolves all five in declaration order and passes
 * them to newInstance, which constructs a fresh view model.
 */
package com.calsatec.jiliu.features.outputs;

import com.calsatec.jiliu.features.outputs.data.OutputsRepository;
import com.calsatec.jiliu.features.outputs.db.OutputsLocalStore;
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker;
import com.calsatec.jiliu.features.records.db.RecordsLocalStore;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OutputsViewModel_Factory implements Factory<OutputsViewModel> {
  private final Provider<OutputsLocalStore> localStoreProvider;

  private final Provider<RecordsLocalStore> recordsLocalStoreProvider;

  private final Provider<OutputsRepository> repositoryProvider;

  private final Provider<RecordsSyncEngine> syncEngineProvider;

  private final Provider<OutputProgressTracker> progressTrackerProvider;

  private OutputsViewModel_Factory(Provider<OutputsLocalStore> localStoreProvider,
      Provider<RecordsLocalStore> recordsLocalStoreProvider,
      Provider<OutputsRepository> repositoryProvider, Provider<RecordsSyncEngine> syncEngineProvider,
      Provider<OutputProgressTracker> progressTrackerProvider) {
    this.localStoreProvider = localStoreProvider;
    this.recordsLocalStoreProvider = recordsLocalStoreProvider;
    this.repositoryProvider = repositoryProvider;
    this.syncEngineProvider = syncEngineProvider;
    this.progressTrackerProvider = progressTrackerProvider;
  }

  @Override
  public OutputsViewModel get() {
    // Every provider is resolved on each call, so each request gets a new view model, while
    // dependencies bound as singletons may still be shared between instances.
    return newInstance(localStoreProvider.get(), recordsLocalStoreProvider.get(), repositoryProvider.get(), syncEngineProvider.get(), progressTrackerProvider.get());
  }

  public static OutputsViewModel_Factory create(Provider<OutputsLocalStore> localStoreProvider,
      Provider<RecordsLocalStore> recordsLocalStoreProvider,
      Provider<OutputsRepository> repositoryProvider, Provider<RecordsSyncEngine> syncEngineProvider,
      Provider<OutputProgressTracker> progressTrackerProvider) {
    return new OutputsViewModel_Factory(localStoreProvider, recordsLocalStoreProvider, repositoryProvider, syncEngineProvider, progressTrackerProvider);
  }

  /**
   * Parameter order follows the constructor: outputs store, records store, repository, sync
   * engine, tracker. The two local stores have distinct types, so mixing them up would not
   * compile.
   */
  public static OutputsViewModel newInstance(OutputsLocalStore localStore,
      RecordsLocalStore recordsLocalStore, OutputsRepository repository,
      RecordsSyncEngine syncEngine, OutputProgressTracker progressTracker) {
    return new OutputsViewModel(localStore, recordsLocalStore, repository, syncEngine, progressTracker);
  }
}
