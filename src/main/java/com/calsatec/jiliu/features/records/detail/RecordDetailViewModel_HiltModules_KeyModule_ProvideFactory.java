/*
 * Supplies the constant true for KeyModule's key-set entry. create returns one shared instance
 * held in a nested holder class, and get delegates to KeyModule.provide.
 */
package com.calsatec.jiliu.features.records.detail;

import dagger.internal.Factory;

public final class RecordDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RecordDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized on the first call, so the shared instance is created lazily
    // and exactly once under JVM class-initialization rules.
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static entry point that returns the same value as KeyModule.provide without needing a factory
   * instance.
   */
  public static boolean provide() {
    return RecordDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RecordDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecordDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
