/*
 * Supplies OkHttpPageFetcher instances: create stores an OkHttpClient provider, and get resolves a
 * client and passes it to newInstance.
 */
package com.calsatec.jiliu.features.records.ingest;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpPageFetcher_Factory implements Factory<OkHttpPageFetcher> {
  private final Provider<OkHttpClient> clientProvider;

  private OkHttpPageFetcher_Factory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public OkHttpPageFetcher get() {
    // Resolves the client per call; sharing of one client depends on the provider's scope.
    return newInstance(clientProvider.get());
  }

  public static OkHttpPageFetcher_Factory create(Provider<OkHttpClient> clientProvider) {
    return new OkHttpPageFetcher_Factory(clientProvider);
  }

  public static OkHttpPageFetcher newInstance(OkHttpClient client) {
    return new OkHttpPageFetcher(client);
  }
}
