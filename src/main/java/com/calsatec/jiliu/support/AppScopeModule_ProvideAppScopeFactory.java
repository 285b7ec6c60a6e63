package com.calsatec.jiliu.support;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class AppScopeModule_ProvideAppScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideAppScope();
  }

  /**
   * Holds no state, so one shared factory serves all callers.
   */
  public static AppScopeModule_ProvideAppScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideAppScope() {
    return Preconditions.checkNotNullFromProvides(AppScopeModule.INSTANCE.provideAppScope());
  }

  private static final class InstanceHolder {
    static final AppScopeModule_ProvideAppScopeFactory INSTANCE = new AppScopeModule_ProvideAppScopeFactory();
  }
}
