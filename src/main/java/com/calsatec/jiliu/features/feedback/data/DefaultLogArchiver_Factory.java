/*
 * Creates DefaultLogArchiver objects for Dagger by pairing an Android Context with a FileLogSink;
 * get() reads both providers and forwards the values to newInstance, which calls the constructor.
 */
package com.calsatec.jiliu.features.feedback.data;

import android.content.Context;

import com.calsatec.jiliu.support.log.FileLogSink;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DefaultLogArchiver_Factory implements Factory<DefaultLogArchiver> {
  private final Provider<Context> contextProvider;

  private final Provider<FileLogSink> fileLogSinkProvider;

  private DefaultLogArchiver_Factory(Provider<Context> contextProvider,
      Provider<FileLogSink> fileLogSinkProvider) {
    this.contextProvider = contextProvider;
    this.fileLogSinkProvider = fileLogSinkProvider;
  }

  @Override
  public DefaultLogArchiver get() {
    // The Context comes from whatever binding the graph has for that type; nothing here decides
    // whether it is an application or an activity context.
    return newInstance(contextProvider.get(), fileLogSinkProvider.get());
  }

  public static DefaultLogArchiver_Factory create(Provider<Context> contextProvider,
      Provider<FileLogSink> fileLogSinkProvider) {
    return new DefaultLogArchiver_Factory(contextProvider, fileLogSinkProvider);
  }

  public static DefaultLogArchiver newInstance(Context context, FileLogSink fileLogSink) {
    return new DefaultLogArchiver(context, fileLogSink);
  }
}
