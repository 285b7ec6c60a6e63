/*
 * Builds DeleteAccountViewModel instances for Dagger from two providers: the delete-account
 * repository and the auth repository. get() reads each provider at call time and passes the values
 * to newInstance, so every call creates a new view model. newInstance can also be called directly
 * when both dependencies are already at hand.
 */
package com.calsatec.jiliu.features.deleteaccount;

import com.calsatec.jiliu.features.auth.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeleteAccountViewModel_Factory implements Factory<DeleteAccountViewModel> {
  private final Provider<DeleteAccountRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private DeleteAccountViewModel_Factory(Provider<DeleteAccountRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public DeleteAccountViewModel get() {
    // The account-deletion repository comes first and the auth repository second, matching the
    // constructor.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get());
  }

  public static DeleteAccountViewModel_Factory create(
      Provider<DeleteAccountRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new DeleteAccountViewModel_Factory(repositoryProvider, authRepositoryProvider);
  }

  public static DeleteAccountViewModel newInstance(DeleteAccountRepository repository,
      AuthRepository authRepository) {
    return new DeleteAccountViewModel(repository, authRepository);
  }
}
