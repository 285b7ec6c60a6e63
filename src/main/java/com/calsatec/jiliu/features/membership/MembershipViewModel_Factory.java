/*
 * Builds membership view models from a provider of the membership repository. get resolves the
 * repository on each call and passes it to newInstance, which returns a new view model.
 */
package com.calsatec.jiliu.features.membership;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MembershipViewModel_Factory implements Factory<MembershipViewModel> {
  private final Provider<MembershipRepository> repositoryProvider;

  private MembershipViewModel_Factory(Provider<MembershipRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MembershipViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MembershipViewModel_Factory create(
      Provider<MembershipRepository> repositoryProvider) {
    return new MembershipViewModel_Factory(repositoryProvider);
  }

  /**
   * Can be called directly with a hand-built repository, for example in tests.
   */
  public static MembershipViewModel newInstance(MembershipRepository repository) {
    return new MembershipViewModel(repository);
  }
}
