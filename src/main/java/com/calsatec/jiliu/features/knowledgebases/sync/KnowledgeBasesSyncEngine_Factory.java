/*
 * Supplies sync engine instances from four providers: repository, local store, session manager and
 * coroutine scope. create only captures the providers. Each get call resolves all four in that
 * order and hands them to newInstance, which always constructs a new engine. Whether the resolved
 * objects are shared between engines depends on how their own providers are bound.
 */
package com.calsatec.jiliu.features.knowledgebases.sync;

import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepository;
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStore;
import com.calsatec.jiliu.networking.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class KnowledgeBasesSyncEngine_Factory implements Factory<KnowledgeBasesSyncEngine> {
  private final Provider<KnowledgeBasesRepository> repositoryProvider;

  private final Provider<KnowledgeBasesLocalStore> localStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private KnowledgeBasesSyncEngine_Factory(Provider<KnowledgeBasesRepository> repositoryProvider,
      Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<CoroutineScope> scopeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.localStoreProvider = localStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public KnowledgeBasesSyncEngine get() {
    // The providers are resolved here rather than at create time, so the dependencies only need to
    // be available when an engine is first requested.
    return newInstance(repositoryProvider.get(), localStoreProvider.get(), sessionManagerProvider.get(), scopeProvider.get());
  }

  public static KnowledgeBasesSyncEngine_Factory create(
      Provider<KnowledgeBasesRepository> repositoryProvider,
      Provider<KnowledgeBasesLocalStore> localStoreProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<CoroutineScope> scopeProvider) {
    return new KnowledgeBasesSyncEngine_Factory(repositoryProvider, localStoreProvider, sessionManagerProvider, scopeProvider);
  }

  /**
   * Argument order must match the engine constructor. All four parameter types differ, so swapping
   * any two would not compile.
   */
  public static KnowledgeBasesSyncEngine newInstance(KnowledgeBasesRepository repository,
      KnowledgeBasesLocalStore localStore, SessionManager sessionManager, CoroutineScope scope) {
    return new KnowledgeBasesSyncEngine(repository, localStore, sessionManager, scope);
  }
}
