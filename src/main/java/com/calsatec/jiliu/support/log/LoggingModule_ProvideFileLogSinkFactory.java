package com.calsatec.jiliu.support.log;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoggingModule_ProvideFileLogSinkFactory implements Factory<FileLogSink> {
  private final Provider<Context> contextProvider;

  private LoggingModule_ProvideFileLogSinkFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileLogSink get() {
    return provideFileLogSink(contextProvider.get());
  }

  public static LoggingModule_ProvideFileLogSinkFactory create(Provider<Context> contextProvider) {
    return new LoggingModule_ProvideFileLogSinkFactory(contextProvider);
  }

  public static FileLogSink provideFileLogSink(Context context) {
    return Preconditions.checkNotNullFromProvides(LoggingModule.INSTANCE.provideFileLogSink(context));
  }
}
