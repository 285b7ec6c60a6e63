/*
 * Wraps KeyModule.provide() as a Dagger Factory<Boolean>. get() returns the boxed true value, and
 * create() hands back one shared instance.
 */
package com.calsatec.jiliu.features.devoptions;

import dagger.internal.Factory;

public final class DevOptionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DevOptionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DevOptionsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder creates INSTANCE lazily on first use of create(), and JVM class initialization
   * ensures it is made only once.
   */
  private static final class InstanceHolder {
    static final DevOptionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DevOptionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
