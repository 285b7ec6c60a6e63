/*
 * Builds DefaultProfileRepository objects for Dagger from providers of a UserRepository, a
 * UsersApi and a MetaApi. create() stores the three providers, get() resolves them in constructor
 * order and hands the results to newInstance(), and newInstance() calls the constructor. Because
 * nothing is cached, every get() produces a separate repository object.
 */
package com.calsatec.jiliu.features.profile;

import com.calsatec.jiliu.api.apis.MetaApi;
import com.calsatec.jiliu.api.apis.UsersApi;
import com.calsatec.jiliu.features.settings.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultProfileRepository_Factory implements Factory<DefaultProfileRepository> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UsersApi> usersApiProvider;

  private final Provider<MetaApi> metaApiProvider;

  private DefaultProfileRepository_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<UsersApi> usersApiProvider, Provider<MetaApi> metaApiProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.usersApiProvider = usersApiProvider;
    this.metaApiProvider = metaApiProvider;
  }

  @Override
  public DefaultProfileRepository get() {
    // All three providers are read on every call; a provider that fails makes this call fail
    // before any repository is built.
    return newInstance(userRepositoryProvider.get(), usersApiProvider.get(), metaApiProvider.get());
  }

  public static DefaultProfileRepository_Factory create(
      Provider<UserRepository> userRepositoryProvider, Provider<UsersApi> usersApiProvider,
      Provider<MetaApi> metaApiProvider) {
    return new DefaultProfileRepository_Factory(userRepositoryProvider, usersApiProvider, metaApiProvider);
  }

  public static DefaultProfileRepository newInstance(UserRepository userRepository,
      UsersApi usersApi, MetaApi metaApi) {
    // The only place the repository constructor is called; get() relies on it.
    return new DefaultProfileRepository(userRepository, usersApi, metaApi);
  }
}
