/*
 * Builds DefaultAuthRepository objects from seven dependencies: two AuthApi instances, a token
 * store, a session manager, an application Context, a crash consent store and a crash reporter.
 * create stores the providers. get resolves all seven, in parameter order, and forwards them to
 * newInstance. Each get yields a new repository.
 */
package com.calsatec.jiliu.features.auth;

import android.content.Context;

import com.calsatec.jiliu.api.apis.AuthApi;
import com.calsatec.jiliu.networking.SessionManager;
import com.calsatec.jiliu.networking.TokenStore;
import com.calsatec.jiliu.support.crash.CrashConsentStore;
import com.calsatec.jiliu.support.crash.CrashReporter;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultAuthRepository_Factory implements Factory<DefaultAuthRepository> {
  /**
   * This provider and bareAuthApiProvider both have type AuthApi, so the types do nothing to keep
   * them apart; swapping them in create or newInstance still compiles and silently exchanges the
   * two clients.
   */
  private final Provider<AuthApi> authApiProvider;

  private final Provider<AuthApi> bareAuthApiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CrashConsentStore> crashConsentStoreProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  private DefaultAuthRepository_Factory(Provider<AuthApi> authApiProvider,
      Provider<AuthApi> bareAuthApiProvider, Provider<TokenStore> tokenStoreProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Context> appContextProvider,
      Provider<CrashConsentStore> crashConsentStoreProvider,
      Provider<CrashReporter> crashReporterProvider) {
    this.authApiProvider = authApiProvider;
    this.bareAuthApiProvider = bareAuthApiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.appContextProvider = appContextProvider;
    this.crashConsentStoreProvider = crashConsentStoreProvider;
    this.crashReporterProvider = crashReporterProvider;
  }

  @Override
  public DefaultAuthRepository get() {
    // The seven get calls run left to right before the constructor is reached; if any one throws,
    // no repository is built and the providers after it are not called.
    return newInstance(authApiProvider.get(), bareAuthApiProvider.get(), tokenStoreProvider.get(), sessionManagerProvider.get(), appContextProvider.get(), crashConsentStoreProvider.get(), crashReporterProvider.get());
  }

  public static DefaultAuthRepository_Factory create(Provider<AuthApi> authApiProvider,
      Provider<AuthApi> bareAuthApiProvider, Provider<TokenStore> tokenStoreProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Context> appContextProvider,
      Provider<CrashConsentStore> crashConsentStoreProvider,
      Provider<CrashReporter> crashReporterProvider) {
    return new DefaultAuthRepository_Factory(authApiProvider, bareAuthApiProvider, tokenStoreProvider, sessionManagerProvider, appContextProvider, crashConsentStoreProvider, crashReporterProvider);
  }

  /**
   * Position alone decides which AuthApi becomes which: the first argument is passed on as authApi
   * and the second as bareAuthApi.
   */
  public static DefaultAuthRepository newInstance(AuthApi authApi, AuthApi bareAuthApi,
      TokenStore tokenStore, SessionManager sessionManager, Context appContext,
      CrashConsentStore crashConsentStore, CrashReporter crashReporter) {
    return new DefaultAuthRepository(authApi, bareAuthApi, tokenStore, sessionManager, appContext, crashConsentStore, crashReporter);
  }
}
