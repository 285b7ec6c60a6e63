/*
 * Assembles an SseConnectionController from a SessionManager, an SseClient and a CoroutineScope.
 * get resolves all three providers and hands the results to newInstance, which calls the
 * constructor. The SseClient is passed as a resolved instance, unlike the OkHttpClient, which
 * SseClient_Factory leaves as a provider.
 */
package com.calsatec.jiliu.networking.sse;

import com.calsatec.jiliu.networking.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SseConnectionController_Factory implements Factory<SseConnectionController> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SseClient> sseClientProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private SseConnectionController_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<SseClient> sseClientProvider, Provider<CoroutineScope> scopeProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.sseClientProvider = sseClientProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public SseConnectionController get() {
    // Resolving sseClientProvider here means an SseClient exists before the controller's
    // constructor runs.
    return newInstance(sessionManagerProvider.get(), sseClientProvider.get(), scopeProvider.get());
  }

  public static SseConnectionController_Factory create(
      Provider<SessionManager> sessionManagerProvider, Provider<SseClient> sseClientProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new SseConnectionController_Factory(sessionManagerProvider, sseClientProvider, scopeProvider);
  }

  public static SseConnectionController newInstance(SessionManager sessionManager,
      SseClient sseClient, CoroutineScope scope) {
    return new SseConnectionController(sessionManager, sseClient, scope);
  }
}
