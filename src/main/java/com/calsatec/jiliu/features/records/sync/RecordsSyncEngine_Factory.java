/*
 * Builds a RecordsSyncEngine for the Dagger graph from seven dependencies: the records and outputs
 * repositories, their two local stores, the session manager, the SSE client and a coroutine scope.
 * create() only stores the providers, and nothing is resolved until get() runs. get() asks every
 * provider for a value at that moment and hands the values to newInstance(). newInstance() holds
 * the single constructor call, so it can also build the engine directly from ready-made objects.
 */
package com.calsatec.jiliu.features.records.sync;

import com.calsatec.jiliu.features.outputs.data.OutputsRepository;
import com.calsatec.jiliu.features.outputs.db.OutputsLocalStore;
import com.calsatec.jiliu.features.records.data.RecordsRepository;
import com.calsatec.jiliu.features.records.db.RecordsLocalStore;
import com.calsatec.jiliu.networking.SessionManager;
import com.calsatec.jiliu.networking.sse.SseClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * These suppressions silence warnings about raw or unchecked provider types and about Java
 * touching Kotlin-internal declarations.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RecordsSyncEngine_Factory implements Factory<RecordsSyncEngine> {
  private final Provider<RecordsRepository> repositoryProvider;

  private final Provider<OutputsRepository> outputsRepositoryProvider;

  private final Provider<RecordsLocalStore> localStoreProvider;

  private final Provider<OutputsLocalStore> outputsLocalStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SseClient> sseClientProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // The constructor is private, so instances come only from create(). It keeps the providers as
  // given and does not call them.
  private RecordsSyncEngine_Factory(Provider<RecordsRepository> repositoryProvider,
      Provider<OutputsRepository> outputsRepositoryProvider,
      Provider<RecordsLocalStore> localStoreProvider,
      Provider<OutputsLocalStore> outputsLocalStoreProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<SseClient> sseClientProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.outputsRepositoryProvider = outputsRepositoryProvider;
    this.localStoreProvider = localStoreProvider;
    this.outputsLocalStoreProvider = outputsLocalStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.sseClientProvider = sseClientProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public RecordsSyncEngine get() {
    // Each get() reads all seven providers in constructor-parameter order and builds a new engine.
    // Whether those dependencies are shared between engines depends on each provider's binding,
    // not on this factory.
    return newInstance(repositoryProvider.get(), outputsRepositoryProvider.get(), localStoreProvider.get(), outputsLocalStoreProvider.get(), sessionManagerProvider.get(), sseClientProvider.get(), scopeProvider.get());
  }

  public static RecordsSyncEngine_Factory create(
      Provider<RecordsRepository> repositoryProvider,
      Provider<OutputsRepository> outputsRepositoryProvider,
      Provider<RecordsLocalStore> localStoreProvider,
      Provider<OutputsLocalStore> outputsLocalStoreProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<SseClient> sseClientProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new RecordsSyncEngine_Factory(repositoryProvider, outputsRepositoryProvider, localStoreProvider, outputsLocalStoreProvider, sessionManagerProvider, sseClientProvider, scopeProvider);
  }

  public static RecordsSyncEngine newInstance(RecordsRepository repository,
      OutputsRepository outputsRepository, RecordsLocalStore localStore,
      OutputsLocalStore outputsLocalStore, SessionManager sessionManager, SseClient sseClient,
      CoroutineScope scope) {
    // The argument order follows the RecordsSyncEngine constructor. Adding or removing a
    // dependency means changing the fields, the constructor, create(), get() and this call
    // together.
    return new RecordsSyncEngine(repository, outputsRepository, localStore, outputsLocalStore, sessionManager, sseClient, scope);
  }
}
