/*
 * Builds NewAccountCatchUp objects from four dependencies: the records sync engine, the
 * knowledge-base sync engine, the session manager and a coroutine scope. create stores the
 * providers, and they are resolved only when get runs. Each get builds a new instance through
 * newInstance. Callers that already hold the four values can use the static newInstance and skip
 * the providers.
 */
package com.calsatec.jiliu.app;

import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;
import com.calsatec.jiliu.networking.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * As a Dagger Factory, get returns a newly constructed object on every call; any reuse has to come
 * from the binding that wraps it.
 */
public final class NewAccountCatchUp_Factory implements Factory<NewAccountCatchUp> {
  private final Provider<RecordsSyncEngine> recordsSyncEngineProvider;

  private final Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Supplies the CoroutineScope handed to the new object; which scope this is, and how long it
   * lives, is decided by the binding behind this provider.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private NewAccountCatchUp_Factory(Provider<RecordsSyncEngine> recordsSyncEngineProvider,
      Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<CoroutineScope> scopeProvider) {
    this.recordsSyncEngineProvider = recordsSyncEngineProvider;
    this.knowledgeBasesSyncEngineProvider = knowledgeBasesSyncEngineProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public NewAccountCatchUp get() {
    // Java evaluates the arguments left to right, matching newInstance's parameter order; if an
    // earlier provider throws, the later ones are never called.
    return newInstance(recordsSyncEngineProvider.get(), knowledgeBasesSyncEngineProvider.get(), sessionManagerProvider.get(), scopeProvider.get());
  }

  public static NewAccountCatchUp_Factory create(
      Provider<RecordsSyncEngine> recordsSyncEngineProvider,
      Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<CoroutineScope> scopeProvider) {
    return new NewAccountCatchUp_Factory(recordsSyncEngineProvider, knowledgeBasesSyncEngineProvider, sessionManagerProvider, scopeProvider);
  }

  public static NewAccountCatchUp newInstance(RecordsSyncEngine recordsSyncEngine,
      KnowledgeBasesSyncEngine knowledgeBasesSyncEngine, SessionManager sessionManager,
      CoroutineScope scope) {
    return new NewAccountCatchUp(recordsSyncEngine, knowledgeBasesSyncEngine, sessionManager, scope);
  }
}
