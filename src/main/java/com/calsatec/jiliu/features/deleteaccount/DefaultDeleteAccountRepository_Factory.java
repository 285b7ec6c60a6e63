/*
 * Supplies DefaultDeleteAccountRepository to Dagger from two providers, one for MetaApi and one
 * for UsersApi. get() reads both and hands them to newInstance, which calls the constructor and
 * returns a new repository on each call. create() is the only way to build the factory, because
 * the constructor is private.
 */
package com.calsatec.jiliu.features.deleteaccount;

import com.calsatec.jiliu.api.apis.MetaApi;
import com.calsatec.jiliu.api.apis.UsersApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultDeleteAccountRepository_Factory implements Factory<DefaultDeleteAccountRepository> {
  private final Provider<MetaApi> metaApiProvider;

  private final Provider<UsersApi> usersApiProvider;

  private DefaultDeleteAccountRepository_Factory(Provider<MetaApi> metaApiProvider,
      Provider<UsersApi> usersApiProvider) {
    this.metaApiProvider = metaApiProvider;
    this.usersApiProvider = usersApiProvider;
  }

  @Override
  public DefaultDeleteAccountRepository get() {
    // Argument order must match the constructor: the meta API first, then the users API.
    return newInstance(metaApiProvider.get(), usersApiProvider.get());
  }

  public static DefaultDeleteAccountRepository_Factory create(
      Provider<MetaApi> metaApiProvider, Provider<UsersApi> usersApiProvider) {
    return new DefaultDeleteAccountRepository_Factory(metaApiProvider, usersApiProvider);
  }

  public static DefaultDeleteAccountRepository newInstance(MetaApi metaApi, UsersApi usersApi) {
    return new DefaultDeleteAccountRepository(metaApi, usersApi);
  }
}
