/*
 * Creates membership repositories from a user repository provider and a users API provider. create
 * stores both providers. get resolves them in that order on every call and passes them to
 * newInstance, which constructs a fresh repository each time.
 */
package com.calsatec.jiliu.features.membership;

import com.calsatec.jiliu.api.apis.UsersApi;
import com.calsatec.jiliu.features.settings.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultMembershipRepository_Factory implements Factory<DefaultMembershipRepository> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UsersApi> usersApiProvider;

  private DefaultMembershipRepository_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<UsersApi> usersApiProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.usersApiProvider = usersApiProvider;
  }

  @Override
  public DefaultMembershipRepository get() {
    // Two calls yield two repository objects, though the dependencies inside them may be the same
    // instances if their bindings are scoped.
    return newInstance(userRepositoryProvider.get(), usersApiProvider.get());
  }

  public static DefaultMembershipRepository_Factory create(
      Provider<UserRepository> userRepositoryProvider, Provider<UsersApi> usersApiProvider) {
    return new DefaultMembershipRepository_Factory(userRepositoryProvider, usersApiProvider);
  }

  public static DefaultMembershipRepository newInstance(UserRepository userRepository,
      UsersApi usersApi) {
    return new DefaultMembershipRepository(userRepository, usersApi);
  }
}
