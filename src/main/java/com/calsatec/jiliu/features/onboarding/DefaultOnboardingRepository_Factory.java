/*
 * Builds onboarding repositories from providers of the meta API and the users API. create stores
 * both providers. Each get call resolves them, meta first, and passes them to newInstance, which
 * constructs a new repository.
 */
package com.calsatec.jiliu.features.onboarding;

import com.calsatec.jiliu.api.apis.MetaApi;
import com.calsatec.jiliu.api.apis.UsersApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultOnboardingRepository_Factory implements Factory<DefaultOnboardingRepository> {
  private final Provider<MetaApi> metaApiProvider;

  private final Provider<UsersApi> usersApiProvider;

  private DefaultOnboardingRepository_Factory(Provider<MetaApi> metaApiProvider,
      Provider<UsersApi> usersApiProvider) {
    this.metaApiProvider = metaApiProvider;
    this.usersApiProvider = usersApiProvider;
  }

  @Override
  public DefaultOnboardingRepository get() {
    // Providers are resolved on every call, so a provider that fails shows up here rather than at
    // create.
    return newInstance(metaApiProvider.get(), usersApiProvider.get());
  }

  public static DefaultOnboardingRepository_Factory create(Provider<MetaApi> metaApiProvider,
      Provider<UsersApi> usersApiProvider) {
    return new DefaultOnboardingRepository_Factory(metaApiProvider, usersApiProvider);
  }

  public static DefaultOnboardingRepository newInstance(MetaApi metaApi, UsersApi usersApi) {
    return new DefaultOnboardingRepository(metaApi, usersApi);
  }
}
