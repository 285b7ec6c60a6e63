/*
 * Builds AppUpdateManager objects for Dagger from six providers: repository, download coordinator,
 * store, event reporter, network monitor and coroutine scope. create() wraps the providers once.
 * Each get() then pulls a value from every provider and passes them, in that fixed order, to
 * newInstance(), which calls the constructor. Callers that already hold the dependencies can call
 * newInstance() to build a manager directly.
 */
package com.calsatec.jiliu.features.appupdate;

import com.calsatec.jiliu.networking.NetworkMonitor;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppUpdateManager_Factory implements Factory<AppUpdateManager> {
  private final Provider<AppUpdateRepository> repositoryProvider;

  private final Provider<ApkDownloadCoordinator> downloadsProvider;

  private final Provider<AppUpdateStore> storeProvider;

  private final Provider<UpdateEventReporter> reporterProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Private, so instances come only through create(). It stores the providers and resolves none of
   * them, so no dependency is built before get() runs.
   */
  private AppUpdateManager_Factory(Provider<AppUpdateRepository> repositoryProvider,
      Provider<ApkDownloadCoordinator> downloadsProvider, Provider<AppUpdateStore> storeProvider,
      Provider<UpdateEventReporter> reporterProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CoroutineScope> scopeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.downloadsProvider = downloadsProvider;
    this.storeProvider = storeProvider;
    this.reporterProvider = reporterProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public AppUpdateManager get() {
    // Providers are resolved in constructor-argument order on every call. Whether two managers
    // share a store or scope depends on how those bindings are scoped, not on this factory.
    return newInstance(repositoryProvider.get(), downloadsProvider.get(), storeProvider.get(), reporterProvider.get(), networkMonitorProvider.get(), scopeProvider.get());
  }

  public static AppUpdateManager_Factory create(Provider<AppUpdateRepository> repositoryProvider,
      Provider<ApkDownloadCoordinator> downloadsProvider, Provider<AppUpdateStore> storeProvider,
      Provider<UpdateEventReporter> reporterProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CoroutineScope> scopeProvider) {
    return new AppUpdateManager_Factory(repositoryProvider, downloadsProvider, storeProvider, reporterProvider, networkMonitorProvider, scopeProvider);
  }

  public static AppUpdateManager newInstance(AppUpdateRepository repository,
      ApkDownloadCoordinator downloads, AppUpdateStore store, UpdateEventReporter reporter,
      NetworkMonitor networkMonitor, CoroutineScope scope) {
    return new AppUpdateManager(repository, downloads, store, reporter, networkMonitor, scope);
  }
}
