/*
 * Creates AppearanceStore from an Android Context and a CoroutineScope. Both are fetched from
 * providers on every get() call and passed through newInstance(), which can also build a store
 * directly from objects already in hand.
 */
package com.calsatec.jiliu.features.settings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppearanceStore_Factory implements Factory<AppearanceStore> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private AppearanceStore_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.contextProvider = contextProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public AppearanceStore get() {
    // The factory holds no store between calls, so each get() constructs a fresh AppearanceStore.
    // Any sharing has to come from how this binding is scoped.
    return newInstance(contextProvider.get(), appScopeProvider.get());
  }

  public static AppearanceStore_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new AppearanceStore_Factory(contextProvider, appScopeProvider);
  }

  public static AppearanceStore newInstance(Context context, CoroutineScope appScope) {
    return new AppearanceStore(context, appScope);
  }
}
