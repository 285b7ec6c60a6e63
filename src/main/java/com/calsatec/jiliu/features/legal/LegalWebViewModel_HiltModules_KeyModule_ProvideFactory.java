/*
 * Supplies the key-set flag to Dagger. get and the static provide both delegate to
 * KeyModule.provide. create returns one shared instance, built the first time InstanceHolder is
 * loaded.
 */
package com.calsatec.jiliu.features.legal;

import dagger.internal.Factory;

public final class LegalWebViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LegalWebViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LegalWebViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LegalWebViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LegalWebViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
