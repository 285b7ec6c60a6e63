/*
 * Supplies ContentResolverUploadFileReader instances: create stores a Context provider, and each
 * get pulls a Context from it and passes it to newInstance, which runs the constructor.
 */
package com.calsatec.jiliu.features.records.ingest;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContentResolverUploadFileReader_Factory implements Factory<ContentResolverUploadFileReader> {
  private final Provider<Context> contextProvider;

  private ContentResolverUploadFileReader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolverUploadFileReader get() {
    // A Context is fetched on every call, and newInstance always constructs, so no reader is
    // cached here.
    return newInstance(contextProvider.get());
  }

  public static ContentResolverUploadFileReader_Factory create(Provider<Context> contextProvider) {
    return new ContentResolverUploadFileReader_Factory(contextProvider);
  }

  public static ContentResolverUploadFileReader newInstance(Context context) {
    return new ContentResolverUploadFileReader(context);
  }
}
