/*
 * Builds DefaultAppUpdateRepository objects for Dagger from providers of the updates API, the
 * update store and FakeUpdateSource. get() resolves the store and the fake source right away. It
 * wraps the API provider in a Lazy, so the repository decides when, or whether, the API object is
 * created.
 */
package com.calsatec.jiliu.features.appupdate;

import com.calsatec.jiliu.api.apis.AppUpdatesApi;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultAppUpdateRepository_Factory implements Factory<DefaultAppUpdateRepository> {
  private final Provider<AppUpdatesApi> apiProvider;

  private final Provider<AppUpdateStore> storeProvider;

  private final Provider<FakeUpdateSource> fakeSourceProvider;

  private DefaultAppUpdateRepository_Factory(Provider<AppUpdatesApi> apiProvider,
      Provider<AppUpdateStore> storeProvider, Provider<FakeUpdateSource> fakeSourceProvider) {
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
    this.fakeSourceProvider = fakeSourceProvider;
  }

  @Override
  public DefaultAppUpdateRepository get() {
    // DoubleCheck.lazy makes a new Lazy for each repository. That Lazy calls apiProvider at most
    // once, on its first get(), and returns the cached value afterwards.
    return newInstance(DoubleCheck.lazy(apiProvider), storeProvider.get(), fakeSourceProvider.get());
  }

  public static DefaultAppUpdateRepository_Factory create(Provider<AppUpdatesApi> apiProvider,
      Provider<AppUpdateStore> storeProvider, Provider<FakeUpdateSource> fakeSourceProvider) {
    return new DefaultAppUpdateRepository_Factory(apiProvider, storeProvider, fakeSourceProvider);
  }

  public static DefaultAppUpdateRepository newInstance(Lazy<AppUpdatesApi> api,
      AppUpdateStore store, FakeUpdateSource fakeSource) {
    return new DefaultAppUpdateRepository(api, store, fakeSource);
  }
}
