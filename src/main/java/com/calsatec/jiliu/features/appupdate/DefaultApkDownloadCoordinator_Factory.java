/*
 * Creates DefaultApkDownloadCoordinator objects for Dagger from providers of a Context, an
 * ApkDownloader and a CoroutineScope. create() only stores the three providers. get() resolves all
 * three on every call and hands them, in constructor order, to newInstance(). Callers that already
 * hold the dependencies can also call newInstance() directly.
 */
package com.calsatec.jiliu.features.appupdate;

import android.content.Context;

import com.calsatec.jiliu.networking.download.ApkDownloader;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DefaultApkDownloadCoordinator_Factory implements Factory<DefaultApkDownloadCoordinator> {
  private final Provider<Context> contextProvider;

  private final Provider<ApkDownloader> downloaderProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private DefaultApkDownloadCoordinator_Factory(Provider<Context> contextProvider,
      Provider<ApkDownloader> downloaderProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.downloaderProvider = downloaderProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public DefaultApkDownloadCoordinator get() {
    // Nothing is cached in this factory, so each get() call constructs a separate coordinator.
    return newInstance(contextProvider.get(), downloaderProvider.get(), scopeProvider.get());
  }

  public static DefaultApkDownloadCoordinator_Factory create(Provider<Context> contextProvider,
      Provider<ApkDownloader> downloaderProvider, Provider<CoroutineScope> scopeProvider) {
    return new DefaultApkDownloadCoordinator_Factory(contextProvider, downloaderProvider, scopeProvider);
  }

  public static DefaultApkDownloadCoordinator newInstance(Context context,
      ApkDownloader downloader, CoroutineScope scope) {
    return new DefaultApkDownloadCoordinator(context, downloader, scope);
  }
}
