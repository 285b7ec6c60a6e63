/*
 * Builds OutputDeleter from four collaborators: an OutputsRepository, an OutputsLocalStore, the
 * RecordsSyncEngine from the records feature and an OutputProgressTracker. create captures a
 * provider for each. get resolves all four on every call and passes them to newInstance, which
 * forwards them unchanged to the constructor in that order.
 */
package com.calsatec.jiliu.features.outputs.detail;

import com.calsatec.jiliu.features.outputs.data.OutputsRepository;
import com.calsatec.jiliu.features.outputs.db.OutputsLocalStore;
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OutputDeleter_Factory implements Factory<OutputDeleter> {
  private final Provider<OutputsRepository> repositoryProvider;

  private final Provider<OutputsLocalStore> localStoreProvider;

  private final Provider<RecordsSyncEngine> syncEngineProvider;

  private final Provider<OutputProgressTracker> progressTrackerProvider;

  private OutputDeleter_Factory(Provider<OutputsRepository> repositoryProvider,
      Provider<OutputsLocalStore> localStoreProvider,
      Provider<RecordsSyncEngine> syncEngineProvider,
      Provider<OutputProgressTracker> progressTrackerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.localStoreProvider = localStoreProvider;
    this.syncEngineProvider = syncEngineProvider;
    this.progressTrackerProvider = progressTrackerProvider;
  }

  @Override
  public OutputDeleter get() {
    // Providers are resolved left to right, so a provider that throws stops construction before
    // the later providers are touched.
    return newInstance(repositoryProvider.get(), localStoreProvider.get(), syncEngineProvider.get(), progressTrackerProvider.get());
  }

  public static OutputDeleter_Factory create(Provider<OutputsRepository> repositoryProvider,
      Provider<OutputsLocalStore> localStoreProvider,
      Provider<RecordsSyncEngine> syncEngineProvider,
      Provider<OutputProgressTracker> progressTrackerProvider) {
    return new OutputDeleter_Factory(repositoryProvider, localStoreProvider, syncEngineProvider, progressTrackerProvider);
  }

  // The four parameter types all differ, so swapped arguments fail to compile; keep this order in
  // step with OutputDeleter's constructor when it changes.
  public static OutputDeleter newInstance(OutputsRepository repository,
      OutputsLocalStore localStore, RecordsSyncEngine syncEngine,
      OutputProgressTracker progressTracker) {
    return new OutputDeleter(repository, localStore, syncEngine, progressTracker);
  }
}
