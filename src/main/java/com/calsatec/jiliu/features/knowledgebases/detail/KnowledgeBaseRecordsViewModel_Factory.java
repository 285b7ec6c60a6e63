/*
 * Supplies KnowledgeBaseRecordsViewModel to Dagger from providers of a SavedStateHandle, a
 * KnowledgeBaseDetailRepository, an SseClient and a kotlinx Json instance. create captures the
 * providers, get resolves them, and newInstance passes them to the constructor in that order.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.knowledgebases.detail.data.KnowledgeBaseDetailRepository;
import com.calsatec.jiliu.networking.sse.SseClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class KnowledgeBaseRecordsViewModel_Factory implements Factory<KnowledgeBaseRecordsViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<KnowledgeBaseDetailRepository> repositoryProvider;

  private final Provider<SseClient> sseClientProvider;

  private final Provider<Json> jsonProvider;

  /**
   * Private, so a factory exists only through create. The providers are kept unresolved until get
   * is called.
   */
  private KnowledgeBaseRecordsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<KnowledgeBaseDetailRepository> repositoryProvider,
      Provider<SseClient> sseClientProvider, Provider<Json> jsonProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.sseClientProvider = sseClientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public KnowledgeBaseRecordsViewModel get() {
    // Resolves handle, repository, SseClient and Json left to right and builds a new view model on
    // every call; if any provider throws, nothing is constructed.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), sseClientProvider.get(), jsonProvider.get());
  }

  public static KnowledgeBaseRecordsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<KnowledgeBaseDetailRepository> repositoryProvider,
      Provider<SseClient> sseClientProvider, Provider<Json> jsonProvider) {
    return new KnowledgeBaseRecordsViewModel_Factory(savedStateHandleProvider, repositoryProvider, sseClientProvider, jsonProvider);
  }

  /**
   * Builds the view model from ready values, with no providers involved. The arguments must follow
   * constructor order: handle, repository, SseClient, Json.
   */
  public static KnowledgeBaseRecordsViewModel newInstance(SavedStateHandle savedStateHandle,
      KnowledgeBaseDetailRepository repository, SseClient sseClient, Json json) {
    return new KnowledgeBaseRecordsViewModel(savedStateHandle, repository, sseClient, json);
  }
}
