/*
 * Constructs a DevEnvStore from an Android Context and the CoroutineScope supplied as appScope,
 * with both resolved from their providers when get is called.
 */
package com.calsatec.jiliu.networking;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DevEnvStore_Factory implements Factory<DevEnvStore> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private DevEnvStore_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.contextProvider = contextProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public DevEnvStore get() {
    // No instance is kept here, so each get resolves both providers and calls the constructor
    // again through newInstance.
    return newInstance(contextProvider.get(), appScopeProvider.get());
  }

  public static DevEnvStore_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new DevEnvStore_Factory(contextProvider, appScopeProvider);
  }

  public static DevEnvStore newInstance(Context context, CoroutineScope appScope) {
    return new DevEnvStore(context, appScope);
  }
}
