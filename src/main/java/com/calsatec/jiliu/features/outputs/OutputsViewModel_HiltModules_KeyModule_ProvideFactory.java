package com.calsatec.jiliu.features.outputs;

import dagger.internal.Factory;

/**
 * Exposes the key-set flag as a Boolean factory whose get and provide both delegate to
 * KeyModule.provide.
 */
public final class OutputsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OutputsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OutputsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the single shared instance is created when create first touches this class.
   */
  private static final class InstanceHolder {
    static final OutputsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OutputsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
