/*
 * Obtains a CacheCleaner from CacheCleanerModule's provideCacheCleaner method. It feeds that
 * method a Context, the image cache, the source file store and the media playback cache, each
 * fetched from its provider on every get(). Unlike the constructor-based factories in this
 * package, the result comes from a module method called on the module's INSTANCE. That result is
 * checked for null before it is handed on.
 */
package com.calsatec.jiliu.features.settings;

import android.content.Context;

import com.calsatec.jiliu.designsystem.image.ImageCache;
import com.calsatec.jiliu.features.records.media.MediaPlaybackCache;
import com.calsatec.jiliu.networking.download.SourceFileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CacheCleanerModule_ProvideCacheCleanerFactory implements Factory<CacheCleaner> {
  private final Provider<Context> contextProvider;

  private final Provider<ImageCache> imageCacheProvider;

  private final Provider<SourceFileStore> sourceFileStoreProvider;

  private final Provider<MediaPlaybackCache> mediaCacheProvider;

  private CacheCleanerModule_ProvideCacheCleanerFactory(Provider<Context> contextProvider,
      Provider<ImageCache> imageCacheProvider, Provider<SourceFileStore> sourceFileStoreProvider,
      Provider<MediaPlaybackCache> mediaCacheProvider) {
    this.contextProvider = contextProvider;
    this.imageCacheProvider = imageCacheProvider;
    this.sourceFileStoreProvider = sourceFileStoreProvider;
    this.mediaCacheProvider = mediaCacheProvider;
  }

  @Override
  public CacheCleaner get() {
    // All four providers are read on each call, in the module method's parameter order. Whether a
    // new cleaner is made every time is decided by the module method, not by this factory.
    return provideCacheCleaner(contextProvider.get(), imageCacheProvider.get(), sourceFileStoreProvider.get(), mediaCacheProvider.get());
  }

  public static CacheCleanerModule_ProvideCacheCleanerFactory create(
      Provider<Context> contextProvider, Provider<ImageCache> imageCacheProvider,
      Provider<SourceFileStore> sourceFileStoreProvider,
      Provider<MediaPlaybackCache> mediaCacheProvider) {
    return new CacheCleanerModule_ProvideCacheCleanerFactory(contextProvider, imageCacheProvider, sourceFileStoreProvider, mediaCacheProvider);
  }

  public static CacheCleaner provideCacheCleaner(Context context, ImageCache imageCache,
      SourceFileStore sourceFileStore, MediaPlaybackCache mediaCache) {
    // checkNotNullFromProvides throws if the module method returns null. A null cleaner therefore
    // fails here at injection time instead of reaching whatever receives it, such as a
    // CacheSettingsViewModel built from this binding.
    return Preconditions.checkNotNullFromProvides(CacheCleanerModule.INSTANCE.provideCacheCleaner(context, imageCache, sourceFileStore, mediaCache));
  }
}
