/*
 * Builds CacheSettingsViewModel from a CacheCleaner that is resolved from its provider on each
 * get() call.
 */
package com.calsatec.jiliu.features.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CacheSettingsViewModel_Factory implements Factory<CacheSettingsViewModel> {
  private final Provider<CacheCleaner> cleanerProvider;

  private CacheSettingsViewModel_Factory(Provider<CacheCleaner> cleanerProvider) {
    this.cleanerProvider = cleanerProvider;
  }

  @Override
  public CacheSettingsViewModel get() {
    // Each call creates a new view model, and the cleaner it receives is whatever the provider
    // returns at that moment.
    return newInstance(cleanerProvider.get());
  }

  public static CacheSettingsViewModel_Factory create(Provider<CacheCleaner> cleanerProvider) {
    return new CacheSettingsViewModel_Factory(cleanerProvider);
  }

  public static CacheSettingsViewModel newInstance(CacheCleaner cleaner) {
    return new CacheSettingsViewModel(cleaner);
  }
}
