/*
 * Builds DefaultUserRepository from an AuthApi and a UsersApi, resolving both from providers each
 * time get() is called. create() only stores the providers. newInstance() holds the constructor
 * call and can also build the repository directly from objects already in hand.
 */
package com.calsatec.jiliu.features.settings;

import com.calsatec.jiliu.api.apis.AuthApi;
import com.calsatec.jiliu.api.apis.UsersApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DefaultUserRepository_Factory implements Factory<DefaultUserRepository> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<UsersApi> usersApiProvider;

  private DefaultUserRepository_Factory(Provider<AuthApi> authApiProvider,
      Provider<UsersApi> usersApiProvider) {
    this.authApiProvider = authApiProvider;
    this.usersApiProvider = usersApiProvider;
  }

  @Override
  public DefaultUserRepository get() {
    // Both APIs are read in constructor-parameter order on every call, and the factory caches no
    // repository. Two calls therefore give two repositories, even though they may share the same
    // API objects when the providers return the same ones.
    return newInstance(authApiProvider.get(), usersApiProvider.get());
  }

  public static DefaultUserRepository_Factory create(Provider<AuthApi> authApiProvider,
      Provider<UsersApi> usersApiProvider) {
    return new DefaultUserRepository_Factory(authApiProvider, usersApiProvider);
  }

  public static DefaultUserRepository newInstance(AuthApi authApi, UsersApi usersApi) {
    return new DefaultUserRepository(authApi, usersApi);
  }
}
