/*
 * Creates AuthFlowViewModel objects from a single AuthRepository provider. The repository is
 * resolved only when get runs, and each get builds a new view model.
 */
package com.calsatec.jiliu.features.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthFlowViewModel_Factory implements Factory<AuthFlowViewModel> {
  private final Provider<AuthRepository> repositoryProvider;

  private AuthFlowViewModel_Factory(Provider<AuthRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AuthFlowViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static AuthFlowViewModel_Factory create(
      Provider<AuthRepository> repositoryProvider) {
    return new AuthFlowViewModel_Factory(repositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold a repository; no providers are
   * involved.
   */
  public static AuthFlowViewModel newInstance(AuthRepository repository) {
    return new AuthFlowViewModel(repository);
  }
}
