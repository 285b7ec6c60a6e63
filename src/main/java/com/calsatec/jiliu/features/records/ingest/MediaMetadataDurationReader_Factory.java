/*
 * Supplies MediaMetadataDurationReader instances: create keeps a Context provider, and each get
 * resolves a Context and hands it to newInstance.
 */
package com.calsatec.jiliu.features.records.ingest;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaMetadataDurationReader_Factory implements Factory<MediaMetadataDurationReader> {
  private final Provider<Context> contextProvider;

  private MediaMetadataDurationReader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaMetadataDurationReader get() {
    // A Context is obtained on every call and a new reader is built each time.
    return newInstance(contextProvider.get());
  }

  public static MediaMetadataDurationReader_Factory create(Provider<Context> contextProvider) {
    return new MediaMetadataDurationReader_Factory(contextProvider);
  }

  public static MediaMetadataDurationReader newInstance(Context context) {
    return new MediaMetadataDurationReader(context);
  }
}
