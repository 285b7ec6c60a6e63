/*
 * Exposes MediaCacheModule's SimpleCache to the graph: get resolves a Context and calls
 * provideMediaCache, which delegates to the module singleton and rejects a null result.
 */
package com.calsatec.jiliu.features.records.media;

import android.content.Context;

import androidx.media3.datasource.cache.SimpleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MediaCacheModule_ProvideMediaCacheFactory implements Factory<SimpleCache> {
  private final Provider<Context> contextProvider;

  private MediaCacheModule_ProvideMediaCacheFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SimpleCache get() {
    // Calls into the module on every get, so keeping a single cache instance relies on scoping
    // applied outside this class.
    return provideMediaCache(contextProvider.get());
  }

  public static MediaCacheModule_ProvideMediaCacheFactory create(
      Provider<Context> contextProvider) {
    return new MediaCacheModule_ProvideMediaCacheFactory(contextProvider);
  }

  public static SimpleCache provideMediaCache(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so
    // consumers never receive a null cache.
    return Preconditions.checkNotNullFromProvides(MediaCacheModule.INSTANCE.provideMediaCache(context));
  }
}
