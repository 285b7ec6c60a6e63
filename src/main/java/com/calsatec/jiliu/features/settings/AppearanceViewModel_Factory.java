/*
 * Builds AppearanceViewModel around an AppearanceStore that is taken from its provider when get()
 * is called.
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
public final class AppearanceViewModel_Factory implements Factory<AppearanceViewModel> {
  private final Provider<AppearanceStore> storeProvider;

  private AppearanceViewModel_Factory(Provider<AppearanceStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public AppearanceViewModel get() {
    // The store is read from the provider on each call, so whether view models share one store
    // depends on that provider's binding.
    return newInstance(storeProvider.get());
  }

  public static AppearanceViewModel_Factory create(Provider<AppearanceStore> storeProvider) {
    return new AppearanceViewModel_Factory(storeProvider);
  }

  public static AppearanceViewModel newInstance(AppearanceStore store) {
    return new AppearanceViewModel(store);
  }
}
