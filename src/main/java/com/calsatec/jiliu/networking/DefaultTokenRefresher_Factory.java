/*
 * Builds DefaultTokenRefresher instances from an AuthApi, a TokenStore, a SessionManager and a
 * CoroutineScope. get resolves each provider and forwards the values to newInstance, which calls
 * the constructor directly. create is the entry point that wires the four providers into one
 * factory.
 */
package com.calsatec.jiliu.networking;

import com.calsatec.jiliu.api.apis.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DefaultTokenRefresher_Factory implements Factory<DefaultTokenRefresher> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private DefaultTokenRefresher_Factory(Provider<AuthApi> authApiProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.authApiProvider = authApiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public DefaultTokenRefresher get() {
    // The providers are resolved left to right on every call, so each get builds a new
    // DefaultTokenRefresher from whatever the providers return at that moment.
    return newInstance(authApiProvider.get(), tokenStoreProvider.get(), sessionManagerProvider.get(), scopeProvider.get());
  }

  public static DefaultTokenRefresher_Factory create(Provider<AuthApi> authApiProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new DefaultTokenRefresher_Factory(authApiProvider, tokenStoreProvider, sessionManagerProvider, scopeProvider);
  }

  public static DefaultTokenRefresher newInstance(AuthApi authApi, TokenStore tokenStore,
      SessionManager sessionManager, CoroutineScope scope) {
    // The arguments follow the order of the constructor's parameters.
    return new DefaultTokenRefresher(authApi, tokenStore, sessionManager, scope);
  }
}
