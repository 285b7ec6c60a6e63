/*
 * Builds an SseClient from an OkHttpClient source, a NetworkMonitor and a CoroutineScope. The
 * NetworkMonitor and the scope are resolved on each get. The OkHttpClient provider is forwarded
 * whole, so SseClient decides when to obtain a client.
 */
package com.calsatec.jiliu.networking.sse;

import com.calsatec.jiliu.networking.NetworkMonitor;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SseClient_Factory implements Factory<SseClient> {
  /**
   * Typed with the fully qualified okhttp3.OkHttpClient. The same provider object is both stored
   * here and passed on to SseClient.
   */
  private final Provider<okhttp3.OkHttpClient> clientProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private SseClient_Factory(Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CoroutineScope> scopeProvider) {
    this.clientProvider = clientProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public SseClient get() {
    // The client is handed over as a provider, not resolved here.
    return newInstance(clientProvider, networkMonitorProvider.get(), scopeProvider.get());
  }

  public static SseClient_Factory create(Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CoroutineScope> scopeProvider) {
    return new SseClient_Factory(clientProvider, networkMonitorProvider, scopeProvider);
  }

  /**
   * Accepts a javax.inject.Provider, which the dagger.internal.Provider stored above satisfies, so
   * get can pass its field on without wrapping it.
   */
  public static SseClient newInstance(javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      NetworkMonitor networkMonitor, CoroutineScope scope) {
    return new SseClient(clientProvider, networkMonitor, scope);
  }
}
