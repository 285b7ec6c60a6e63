/*
 * Creates AndroidNetworkMonitor objects from an Android Context. Each get fetches the context from
 * the stored provider and passes it to newInstance, which calls the constructor. create is the
 * public entry point because the constructor is private.
 */
package com.calsatec.jiliu.networking;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AndroidNetworkMonitor_Factory implements Factory<AndroidNetworkMonitor> {
  private final Provider<Context> contextProvider;

  private AndroidNetworkMonitor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidNetworkMonitor get() {
    return newInstance(contextProvider.get());
  }

  public static AndroidNetworkMonitor_Factory create(Provider<Context> contextProvider) {
    return new AndroidNetworkMonitor_Factory(contextProvider);
  }

  public static AndroidNetworkMonitor newInstance(Context context) {
    return new AndroidNetworkMonitor(context);
  }
}
