/*
 * Builds ChatViewModel instances for Dagger. Each get() call asks each of the four stored
 * providers for a value and passes them to newInstance, which calls the ChatViewModel constructor.
 * The providers are kept for the life of the factory and read only inside get(), so whether a
 * dependency is shared or fresh on each call depends on its own binding. Callers obtain the
 * factory through create(), since the constructor is private.
 */
package com.calsatec.jiliu.features.chat;

import androidx.lifecycle.SavedStateHandle;

import com.calsatec.jiliu.features.chat.data.ChatRepository;
import com.calsatec.jiliu.networking.sse.SseClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChatRepository> repositoryProvider;

  private final Provider<SseClient> sseClientProvider;

  private final Provider<Json> jsonProvider;

  private ChatViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatRepository> repositoryProvider, Provider<SseClient> sseClientProvider,
      Provider<Json> jsonProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.sseClientProvider = sseClientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public ChatViewModel get() {
    // Values are read in constructor parameter order: saved state, repository, SSE client, then
    // JSON.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), sseClientProvider.get(), jsonProvider.get());
  }

  public static ChatViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatRepository> repositoryProvider, Provider<SseClient> sseClientProvider,
      Provider<Json> jsonProvider) {
    return new ChatViewModel_Factory(savedStateHandleProvider, repositoryProvider, sseClientProvider, jsonProvider);
  }

  /**
   * Lets code that already holds the four dependencies build the view model without going through
   * providers.
   */
  public static ChatViewModel newInstance(SavedStateHandle savedStateHandle,
      ChatRepository repository, SseClient sseClient, Json json) {
    return new ChatViewModel(savedStateHandle, repository, sseClient, json);
  }
}
