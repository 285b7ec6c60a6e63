/*
 * Builds ApkDownloader for Dagger. create wraps an OkHttpClient provider. Each get asks that
 * provider for a client and passes it to newInstance, which calls the constructor, so whether
 * downloaders share a client depends on how that provider is bound.
 */
package com.calsatec.jiliu.networking.download;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class ApkDownloader_Factory implements Factory<ApkDownloader> {
  private final Provider<OkHttpClient> clientProvider;

  private ApkDownloader_Factory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public ApkDownloader get() {
    return newInstance(clientProvider.get());
  }

  public static ApkDownloader_Factory create(Provider<OkHttpClient> clientProvider) {
    return new ApkDownloader_Factory(clientProvider);
  }

  public static ApkDownloader newInstance(OkHttpClient client) {
    return new ApkDownloader(client);
  }
}
