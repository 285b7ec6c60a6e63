/*
 * Builds the media DataSource.Factory by pulling a Context and a SimpleCache from their providers
 * and passing both to MediaCacheModule. This factory therefore depends on the SimpleCache binding,
 * which is typically served by MediaCacheModule_ProvideMediaCacheFactory, so the cache is resolved
 * before the data source factory is made.
 */
package com.calsatec.jiliu.features.records.media;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cache.SimpleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MediaCacheModule_ProvideMediaDataSourceFactoryFactory implements Factory<DataSource.Factory> {
  private final Provider<Context> contextProvider;

  /**
   * The cache comes through a provider rather than being created here, so this factory uses
   * whichever SimpleCache instance that binding yields.
   */
  private final Provider<SimpleCache> cacheProvider;

  private MediaCacheModule_ProvideMediaDataSourceFactoryFactory(Provider<Context> contextProvider,
      Provider<SimpleCache> cacheProvider) {
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public DataSource.Factory get() {
    // Resolves the Context first, then the cache, and hands both to the static provider method.
    return provideMediaDataSourceFactory(contextProvider.get(), cacheProvider.get());
  }

  public static MediaCacheModule_ProvideMediaDataSourceFactoryFactory create(
      Provider<Context> contextProvider, Provider<SimpleCache> cacheProvider) {
    return new MediaCacheModule_ProvideMediaDataSourceFactoryFactory(contextProvider, cacheProvider);
  }

  public static DataSource.Factory provideMediaDataSourceFactory(Context context,
      SimpleCache cache) {
    // A null DataSource.Factory from the module triggers a NullPointerException here instead of
    // being passed to consumers.
    return Preconditions.checkNotNullFromProvides(MediaCacheModule.INSTANCE.provideMediaDataSourceFactory(context, cache));
  }
}
