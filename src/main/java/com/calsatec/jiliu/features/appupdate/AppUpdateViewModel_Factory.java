/*
 * Supplies AppUpdateViewModel instances to Dagger. create() only captures the AppUpdateManager
 * provider. Each get() resolves that provider and passes the manager to the constructor through
 * newInstance().
 */
package com.calsatec.jiliu.features.appupdate;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  private final Provider<AppUpdateManager> managerProvider;

  private AppUpdateViewModel_Factory(Provider<AppUpdateManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    return newInstance(managerProvider.get());
  }

  public static AppUpdateViewModel_Factory create(Provider<AppUpdateManager> managerProvider) {
    return new AppUpdateViewModel_Factory(managerProvider);
  }

  public static AppUpdateViewModel newInstance(AppUpdateManager manager) {
    return new AppUpdateViewModel(manager);
  }
}
