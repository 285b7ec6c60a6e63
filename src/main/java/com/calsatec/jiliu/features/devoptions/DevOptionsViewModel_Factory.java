/*
 * Builds DevOptionsViewModel instances for Dagger from three providers: the dev environment store,
 * the token store, and the session manager. get() reads all three at call time and hands them to
 * newInstance, which calls the constructor. As a result, each get() call yields a new view model.
 * The factory is obtained through create(), since its constructor is private.
 */
package com.calsatec.jiliu.features.devoptions;

import com.calsatec.jiliu.networking.DevEnvStore;
import com.calsatec.jiliu.networking.SessionManager;
import com.calsatec.jiliu.networking.TokenStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DevOptionsViewModel_Factory implements Factory<DevOptionsViewModel> {
  private final Provider<DevEnvStore> storeProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private DevOptionsViewModel_Factory(Provider<DevEnvStore> storeProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<SessionManager> sessionManagerProvider) {
    this.storeProvider = storeProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public DevOptionsViewModel get() {
    // Values are fetched in constructor order: environment store, token store, then session
    // manager.
    return newInstance(storeProvider.get(), tokenStoreProvider.get(), sessionManagerProvider.get());
  }

  public static DevOptionsViewModel_Factory create(Provider<DevEnvStore> storeProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<SessionManager> sessionManagerProvider) {
    return new DevOptionsViewModel_Factory(storeProvider, tokenStoreProvider, sessionManagerProvider);
  }

  /**
   * Direct construction path for callers that already hold the three dependencies, for example
   * when no providers are involved.
   */
  public static DevOptionsViewModel newInstance(DevEnvStore store, TokenStore tokenStore,
      SessionManager sessionManager) {
    return new DevOptionsViewModel(store, tokenStore, sessionManager);
  }
}
