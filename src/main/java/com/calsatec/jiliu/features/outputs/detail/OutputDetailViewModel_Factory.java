/*
 * Builds OutputDetailViewModel from six dependencies: the SavedStateHandle, an OutputsRepository,
 * an SseClient, a kotlinx.serialization Json instance, an OutputProgressTracker and an
 * OutputDeleter. create stores a provider for each. get resolves all six on every call and passes
 * them to newInstance, which forwards them to the constructor in the same order.
 */
package com.calsatec.jiliu.features.outputs.detail;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.outputs.data.OutputsRepository;
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker;
import com.calsatec.jiliu.networking.sse.SseClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OutputDetailViewModel_Factory implements Factory<OutputDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<OutputsRepository> repositoryProvider;

  private final Provider<SseClient> sseClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<OutputProgressTracker> progressTrackerProvider;

  // Held as a provider like the others, so an OutputDeleter is only obtained when get runs, not
  // when this factory is created.
  private final Provider<OutputDeleter> deleterProvider;

  private OutputDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OutputsRepository> repositoryProvider, Provider<SseClient> sseClientProvider,
      Provider<Json> jsonProvider, Provider<OutputProgressTracker> progressTrackerProvider,
      Provider<OutputDeleter> deleterProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.sseClientProvider = sseClientProvider;
    this.jsonProvider = jsonProvider;
    this.progressTrackerProvider = progressTrackerProvider;
    this.deleterProvider = deleterProvider;
  }

  @Override
  public OutputDetailViewModel get() {
    // The providers are resolved left to right on each call, starting with the SavedStateHandle;
    // an exception from any of them stops construction.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), sseClientProvider.get(), jsonProvider.get(), progressTrackerProvider.get(), deleterProvider.get());
  }

  public static OutputDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OutputsRepository> repositoryProvider, Provider<SseClient> sseClientProvider,
      Provider<Json> jsonProvider, Provider<OutputProgressTracker> progressTrackerProvider,
      Provider<OutputDeleter> deleterProvider) {
    return new OutputDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider, sseClientProvider, jsonProvider, progressTrackerProvider, deleterProvider);
  }

  // Keep the argument order in step with OutputDetailViewModel's constructor; the six parameter
  // types differ, so a mismatch fails to compile.
  public static OutputDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      OutputsRepository repository, SseClient sseClient, Json json,
      OutputProgressTracker progressTracker, OutputDeleter deleter) {
    return new OutputDetailViewModel(savedStateHandle, repository, sseClient, json, progressTracker, deleter);
  }
}
