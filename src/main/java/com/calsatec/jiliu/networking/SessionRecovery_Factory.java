/*
 * Assembles SessionRecovery from a SessionManager, a TokenRefresher, a NetworkMonitor and a
 * CoroutineScope. The factory holds only the four providers. get resolves them in parameter order
 * and delegates to newInstance, which makes the plain constructor call. It asks for
 * TokenRefresher, not DefaultTokenRefresher, so whatever binding supplies TokenRefresher decides
 * what SessionRecovery receives.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SessionRecovery_Factory implements Factory<SessionRecovery> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<TokenRefresher> tokenRefresherProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private SessionRecovery_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<TokenRefresher> tokenRefresherProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CoroutineScope> scopeProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.tokenRefresherProvider = tokenRefresherProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public SessionRecovery get() {
    // All four dependencies are resolved here and none lazily, so each must be obtainable by the
    // time a SessionRecovery is requested.
    return newInstance(sessionManagerProvider.get(), tokenRefresherProvider.get(), networkMonitorProvider.get(), scopeProvider.get());
  }

  public static SessionRecovery_Factory create(Provider<SessionManager> sessionManagerProvider,
      Provider<TokenRefresher> tokenRefresherProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CoroutineScope> scopeProvider) {
    return new SessionRecovery_Factory(sessionManagerProvider, tokenRefresherProvider, networkMonitorProvider, scopeProvider);
  }

  public static SessionRecovery newInstance(SessionManager sessionManager,
      TokenRefresher tokenRefresher, NetworkMonitor networkMonitor, CoroutineScope scope) {
    return new SessionRecovery(sessionManager, tokenRefresher, networkMonitor, scope);
  }
}
