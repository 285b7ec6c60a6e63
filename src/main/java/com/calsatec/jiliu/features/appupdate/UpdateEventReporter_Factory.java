/*
 * Builds UpdateEventReporter objects for Dagger from providers of the update store, the updates
 * API and a CoroutineScope. The store and scope are resolved on each get(). The API is passed as a
 * Lazy, so it is not created until the reporter first asks for it.
 */
package com.calsatec.jiliu.features.appupdate;

import com.calsatec.jiliu.api.apis.AppUpdatesApi;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class UpdateEventReporter_Factory implements Factory<UpdateEventReporter> {
  private final Provider<AppUpdateStore> storeProvider;

  private final Provider<AppUpdatesApi> apiProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private UpdateEventReporter_Factory(Provider<AppUpdateStore> storeProvider,
      Provider<AppUpdatesApi> apiProvider, Provider<CoroutineScope> scopeProvider) {
    this.storeProvider = storeProvider;
    this.apiProvider = apiProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public UpdateEventReporter get() {
    // Each reporter gets its own Lazy wrapper, so the API provider is called at most once per
    // reporter and its result is then cached.
    return newInstance(storeProvider.get(), DoubleCheck.lazy(apiProvider), scopeProvider.get());
  }

  public static UpdateEventReporter_Factory create(Provider<AppUpdateStore> storeProvider,
      Provider<AppUpdatesApi> apiProvider, Provider<CoroutineScope> scopeProvider) {
    return new UpdateEventReporter_Factory(storeProvider, apiProvider, scopeProvider);
  }

  public static UpdateEventReporter newInstance(AppUpdateStore store, Lazy<AppUpdatesApi> api,
      CoroutineScope scope) {
    return new UpdateEventReporter(store, api, scope);
  }
}
