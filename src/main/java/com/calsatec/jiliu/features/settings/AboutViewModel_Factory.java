/*
 * Builds AboutViewModel instances for Dagger. create stores the AppUpdateManager provider. Each
 * get asks that provider for a manager and passes it to newInstance, which calls the constructor
 * directly.
 */
package com.calsatec.jiliu.features.settings;

import com.calsatec.jiliu.features.appupdate.AppUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<AppUpdateManager> managerProvider;

  private AboutViewModel_Factory(Provider<AppUpdateManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public AboutViewModel get() {
    // The provider is asked on every call, so no manager is cached in this factory.
    return newInstance(managerProvider.get());
  }

  public static AboutViewModel_Factory create(Provider<AppUpdateManager> managerProvider) {
    return new AboutViewModel_Factory(managerProvider);
  }

  public static AboutViewModel newInstance(AppUpdateManager manager) {
    return new AboutViewModel(manager);
  }
}
