/*
 * Exposes KeyModule.provide() as a Dagger Factory<Boolean>. get() and the static provide() both
 * delegate to the module method, which always returns true. create() hands out one shared factory
 * held in InstanceHolder.
 */
package com.calsatec.jiliu.features.records;

import dagger.internal.Factory;

public final class RecordsListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RecordsListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RecordsListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Initialised only when create() first reads it, so the JVM builds this shared factory lazily
     * and only once.
     */
    static final RecordsListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecordsListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
