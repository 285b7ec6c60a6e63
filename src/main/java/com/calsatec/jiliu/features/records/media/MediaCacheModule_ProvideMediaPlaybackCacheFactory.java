/*
 * Turns the shared SimpleCache into a MediaPlaybackCache by resolving the cache from its provider
 * and passing it to MediaCacheModule. The result is null-checked before it is returned.
 */
package com.calsatec.jiliu.features.records.media;

import androidx.media3.datasource.cache.SimpleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MediaCacheModule_ProvideMediaPlaybackCacheFactory implements Factory<MediaPlaybackCache> {
  /**
   * Wraps the same SimpleCache binding used by the data source factory, so both see the cache that
   * binding supplies.
   */
  private final Provider<SimpleCache> cacheProvider;

  private MediaCacheModule_ProvideMediaPlaybackCacheFactory(Provider<SimpleCache> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public MediaPlaybackCache get() {
    return provideMediaPlaybackCache(cacheProvider.get());
  }

  public static MediaCacheModule_ProvideMediaPlaybackCacheFactory create(
      Provider<SimpleCache> cacheProvider) {
    return new MediaCacheModule_ProvideMediaPlaybackCacheFactory(cacheProvider);
  }

  public static MediaPlaybackCache provideMediaPlaybackCache(SimpleCache cache) {
    // Throws NullPointerException if the module returns null for the playback cache.
    return Preconditions.checkNotNullFromProvides(MediaCacheModule.INSTANCE.provideMediaPlaybackCache(cache));
  }
}
