/*
 * Builds OutputProgressTracker objects for Dagger by keeping one Provider for each constructor
 * dependency and resolving all four on every get(). create() captures the providers once, and
 * get() passes what they return to newInstance(), the only place the tracker's constructor is
 * called. The factory caches nothing, so each get() yields a new tracker, though the dependencies
 * inside it may be shared, depending on how each provider is bound.
 */
package com.calsatec.jiliu.features.outputs.progress;

import com.calsatec.jiliu.networking.SessionManager;
import com.calsatec.jiliu.networking.sse.SseClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

public final class OutputProgressTracker_Factory implements Factory<OutputProgressTracker> {
  private final Provider<SseClient> sseClientProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Private, so factories come only from create(); each final field is set exactly once here.
   */
  private OutputProgressTracker_Factory(Provider<SseClient> sseClientProvider,
      Provider<Json> jsonProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.sseClientProvider = sseClientProvider;
    this.jsonProvider = jsonProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public OutputProgressTracker get() {
    // Each provider is queried once per call, so an unscoped binding gives each tracker its own
    // SseClient, Json, SessionManager or CoroutineScope.
    return newInstance(sseClientProvider.get(), jsonProvider.get(), sessionManagerProvider.get(), scopeProvider.get());
  }

  public static OutputProgressTracker_Factory create(Provider<SseClient> sseClientProvider,
      Provider<Json> jsonProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new OutputProgressTracker_Factory(sseClientProvider, jsonProvider, sessionManagerProvider, scopeProvider);
  }

  /**
   * Direct constructor call with dependencies already resolved, usable without any Provider.
   */
  public static OutputProgressTracker newInstance(SseClient sseClient, Json json,
      SessionManager sessionManager, CoroutineScope scope) {
    return new OutputProgressTracker(sseClient, json, sessionManager, scope);
  }
}
