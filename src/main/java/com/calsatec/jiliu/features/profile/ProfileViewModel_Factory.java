/*
 * Builds ProfileViewModel objects from a ProfileRepository provider and a CurrentYearProvider
 * provider, resolving both on every get() and forwarding them to newInstance(), which calls the
 * constructor. create() only stores the two providers.
 */
package com.calsatec.jiliu.features.profile;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<ProfileRepository> repositoryProvider;

  private final Provider<CurrentYearProvider> yearProvider;

  private ProfileViewModel_Factory(Provider<ProfileRepository> repositoryProvider,
      Provider<CurrentYearProvider> yearProvider) {
    this.repositoryProvider = repositoryProvider;
    this.yearProvider = yearProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The yearProvider field is a Dagger Provider wrapping the CurrentYearProvider dependency, not
    // that dependency itself.
    return newInstance(repositoryProvider.get(), yearProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<ProfileRepository> repositoryProvider,
      Provider<CurrentYearProvider> yearProvider) {
    return new ProfileViewModel_Factory(repositoryProvider, yearProvider);
  }

  public static ProfileViewModel newInstance(ProfileRepository repository,
      CurrentYearProvider yearProvider) {
    return new ProfileViewModel(repository, yearProvider);
  }
}
