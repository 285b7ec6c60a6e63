/*
 * Provides the SourceFileStore used for downloads by resolving an Android Context and an
 * OkHttpClient and passing them to DownloadModule.provideSourceFileStore. The static
 * provideSourceFileStore wraps that module call in a null check. get is a thin bridge that fills
 * its arguments from the two providers.
 */
package com.calsatec.jiliu.networking.download;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class DownloadModule_ProvideSourceFileStoreFactory implements Factory<SourceFileStore> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> clientProvider;

  private DownloadModule_ProvideSourceFileStoreFactory(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public SourceFileStore get() {
    return provideSourceFileStore(contextProvider.get(), clientProvider.get());
  }

  public static DownloadModule_ProvideSourceFileStoreFactory create(
      Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider) {
    return new DownloadModule_ProvideSourceFileStoreFactory(contextProvider, clientProvider);
  }

  public static SourceFileStore provideSourceFileStore(Context context, OkHttpClient client) {
    // A null from the module method raises NullPointerException here instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(DownloadModule.INSTANCE.provideSourceFileStore(context, client));
  }
}
