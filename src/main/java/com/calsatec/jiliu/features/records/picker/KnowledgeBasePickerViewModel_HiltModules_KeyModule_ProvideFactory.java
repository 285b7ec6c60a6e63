/*
 * Serves KeyModule's constant true to the graph as a Boolean through a single shared factory
 * instance.
 */
package com.calsatec.jiliu.features.records.picker;

import dagger.internal.Factory;

public final class KnowledgeBasePickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result of provide into a Boolean.
    return provide();
  }

  public static KnowledgeBasePickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KnowledgeBasePickerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class defers creation of the shared instance until create is first called, using class
   * initialization for thread-safe setup.
   */
  private static final class InstanceHolder {
    static final KnowledgeBasePickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KnowledgeBasePickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
