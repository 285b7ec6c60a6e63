/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. create() returns one shared instance held in
 * a nested holder class, so it is built on first use and never once per call.
 */
package com.calsatec.jiliu.features.settings;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppearanceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppearanceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // This always yields true, which get() boxes into a Boolean.
    return AppearanceViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AppearanceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppearanceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
