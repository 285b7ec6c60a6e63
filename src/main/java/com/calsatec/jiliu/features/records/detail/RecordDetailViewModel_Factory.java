/*
 * Creates RecordDetailViewModel objects from eight providers. These cover a SavedStateHandle,
 * local storage, the repository, the sync engine, JSON, an SSE client, a source-file store and an
 * image cache. The map binding in RecordDetailViewModel_HiltModules makes the view model reachable
 * by its class, and this factory builds the instance once it is requested. get resolves every
 * dependency fresh, and newInstance is the direct constructor call that get ends with.
 */
package com.calsatec.jiliu.features.records.detail;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.designsystem.image.ImageCache;
import com.calsatec.jiliu.features.records.data.RecordsRepository;
import com.calsatec.jiliu.features.records.db.RecordsLocalStore;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;
import com.calsatec.jiliu.networking.download.SourceFileStore;
import com.calsatec.jiliu.networking.sse.SseClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

/**
 * Holds one provider per constructor parameter, and they are never changed after construction.
 */
public final class RecordDetailViewModel_Factory implements Factory<RecordDetailViewModel> {
  /**
   * The SavedStateHandle belongs to the individual view model being created, so it must be
   * obtained per get and not cached in this factory.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Typed against the RecordsLocalStore and RecordsRepository abstractions rather than concrete
   * classes, so the bound implementations are chosen by the bindings outside this factory.
   */
  private final Provider<RecordsLocalStore> localStoreProvider;

  private final Provider<RecordsRepository> repositoryProvider;

  private final Provider<RecordsSyncEngine> syncEngineProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<SseClient> sseClientProvider;

  private final Provider<SourceFileStore> sourceFileStoreProvider;

  private final Provider<ImageCache> imageCacheProvider;

  /**
   * Private; instances come only from create.
   */
  private RecordDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<RecordsLocalStore> localStoreProvider, Provider<RecordsRepository> repositoryProvider,
      Provider<RecordsSyncEngine> syncEngineProvider, Provider<Json> jsonProvider,
      Provider<SseClient> sseClientProvider, Provider<SourceFileStore> sourceFileStoreProvider,
      Provider<ImageCache> imageCacheProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.localStoreProvider = localStoreProvider;
    this.repositoryProvider = repositoryProvider;
    this.syncEngineProvider = syncEngineProvider;
    this.jsonProvider = jsonProvider;
    this.sseClientProvider = sseClientProvider;
    this.sourceFileStoreProvider = sourceFileStoreProvider;
    this.imageCacheProvider = imageCacheProvider;
  }

  @Override
  public RecordDetailViewModel get() {
    // All eight providers are queried on each call, in constructor order, so every view model gets
    // its own SavedStateHandle while shared objects come back from their providers as those
    // providers decide.
    return newInstance(savedStateHandleProvider.get(), localStoreProvider.get(), repositoryProvider.get(), syncEngineProvider.get(), jsonProvider.get(), sseClientProvider.get(), sourceFileStoreProvider.get(), imageCacheProvider.get());
  }

  /**
   * Captures the providers once. Adding a dependency to RecordDetailViewModel means adding a
   * matching provider parameter here, in the constructor and in newInstance, keeping the same
   * order in all three.
   */
  public static RecordDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<RecordsLocalStore> localStoreProvider,
      Provider<RecordsRepository> repositoryProvider,
      Provider<RecordsSyncEngine> syncEngineProvider, Provider<Json> jsonProvider,
      Provider<SseClient> sseClientProvider, Provider<SourceFileStore> sourceFileStoreProvider,
      Provider<ImageCache> imageCacheProvider) {
    return new RecordDetailViewModel_Factory(savedStateHandleProvider, localStoreProvider, repositoryProvider, syncEngineProvider, jsonProvider, sseClientProvider, sourceFileStoreProvider, imageCacheProvider);
  }

  /**
   * All eight parameter types differ, so a reordered argument list fails to compile instead of
   * silently swapping dependencies.
   */
  public static RecordDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      RecordsLocalStore localStore, RecordsRepository repository, RecordsSyncEngine syncEngine,
      Json json, SseClient sseClient, SourceFileStore sourceFileStore, ImageCache imageCache) {
    return new RecordDetailViewModel(savedStateHandle, localStore, repository, syncEngine, json, sseClient, sourceFileStore, imageCache);
  }
}
