/*
 * Creates SessionViewModel instances from a session manager, token store, token refresher and
 * session recovery helper. create captures the four providers. get pulls one value from each, in
 * argument order, and passes them to newInstance, which calls the view model constructor. A new
 * view model is built on every get.
 */
package com.calsatec.jiliu.app;

import com.calsatec.jiliu.networking.SessionManager;
import com.calsatec.jiliu.networking.SessionRecovery;
import com.calsatec.jiliu.networking.TokenRefresher;
import com.calsatec.jiliu.networking.TokenStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionViewModel_Factory implements Factory<SessionViewModel> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<TokenRefresher> tokenRefresherProvider;

  private final Provider<SessionRecovery> sessionRecoveryProvider;

  /**
   * Only create uses this private constructor; storing providers rather than values defers every
   * dependency lookup until get.
   */
  private SessionViewModel_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<TokenRefresher> tokenRefresherProvider,
      Provider<SessionRecovery> sessionRecoveryProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.tokenRefresherProvider = tokenRefresherProvider;
    this.sessionRecoveryProvider = sessionRecoveryProvider;
  }

  @Override
  public SessionViewModel get() {
    return newInstance(sessionManagerProvider.get(), tokenStoreProvider.get(), tokenRefresherProvider.get(), sessionRecoveryProvider.get());
  }

  public static SessionViewModel_Factory create(Provider<SessionManager> sessionManagerProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<TokenRefresher> tokenRefresherProvider,
      Provider<SessionRecovery> sessionRecoveryProvider) {
    return new SessionViewModel_Factory(sessionManagerProvider, tokenStoreProvider, tokenRefresherProvider, sessionRecoveryProvider);
  }

  /**
   * Lets callers build the view model directly when all four values are already at hand; none of
   * the arguments is checked for null here.
   */
  public static SessionViewModel newInstance(SessionManager sessionManager, TokenStore tokenStore,
      TokenRefresher tokenRefresher, SessionRecovery sessionRecovery) {
    return new SessionViewModel(sessionManager, tokenStore, tokenRefresher, sessionRecovery);
  }
}
