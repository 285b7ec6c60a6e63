/*
 * Exposes KeyModule's constant true entry as a Dagger Factory. create returns one shared instance,
 * and get delegates to KeyModule.provide.
 */
package com.calsatec.jiliu.features.outputs.detail;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OutputDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OutputDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OutputDetailViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class delays building the single instance until create is first called, through the
  // JVM's lazy class initialization.
  private static final class InstanceHolder {
    static final OutputDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OutputDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
