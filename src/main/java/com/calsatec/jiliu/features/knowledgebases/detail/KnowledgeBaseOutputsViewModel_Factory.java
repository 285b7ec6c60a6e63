/*
 * Supplies KnowledgeBaseOutputsViewModel to Dagger from four providers: the saved-state handle,
 * OutputsRepository, SseClient and OutputProgressTracker. create captures the providers, get
 * resolves them, and newInstance calls the constructor with them in that order.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.outputs.data.OutputsRepository;
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker;
import com.calsatec.jiliu.networking.sse.SseClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KnowledgeBaseOutputsViewModel_Factory implements Factory<KnowledgeBaseOutputsViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<OutputsRepository> repositoryProvider;

  private final Provider<SseClient> sseClientProvider;

  private final Provider<OutputProgressTracker> progressTrackerProvider;

  /**
   * Private, so callers must go through create. The providers are stored unresolved, so creating
   * the factory resolves no dependency.
   */
  private KnowledgeBaseOutputsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OutputsRepository> repositoryProvider, Provider<SseClient> sseClientProvider,
      Provider<OutputProgressTracker> progressTrackerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.sseClientProvider = sseClientProvider;
    this.progressTrackerProvider = progressTrackerProvider;
  }

  @Override
  public KnowledgeBaseOutputsViewModel get() {
    // Resolves handle, repository, SseClient and tracker in that order and makes a fresh view
    // model on each call; a provider that throws stops construction before the constructor runs.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), sseClientProvider.get(), progressTrackerProvider.get());
  }

  public static KnowledgeBaseOutputsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OutputsRepository> repositoryProvider, Provider<SseClient> sseClientProvider,
      Provider<OutputProgressTracker> progressTrackerProvider) {
    return new KnowledgeBaseOutputsViewModel_Factory(savedStateHandleProvider, repositoryProvider, sseClientProvider, progressTrackerProvider);
  }

  /**
   * Builds the view model from ready values without providers. The argument order must remain
   * handle, repository, SseClient, tracker to match the constructor.
   */
  public static KnowledgeBaseOutputsViewModel newInstance(SavedStateHandle savedStateHandle,
      OutputsRepository repository, SseClient sseClient, OutputProgressTracker progressTracker) {
    return new KnowledgeBaseOutputsViewModel(savedStateHandle, repository, sseClient, progressTracker);
  }
}
