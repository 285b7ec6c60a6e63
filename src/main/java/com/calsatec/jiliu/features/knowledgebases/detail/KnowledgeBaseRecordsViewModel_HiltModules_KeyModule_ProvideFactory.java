/*
 * Exposes KeyModule's key-set entry as a Dagger Factory of Boolean. Both get and provide delegate
 * to KeyModule.provide and so always return true.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

import dagger.internal.Factory;

public final class KnowledgeBaseRecordsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KnowledgeBaseRecordsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KnowledgeBaseRecordsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: JVM class initialization builds the single shared factory once, on the first
   * create call, and every later call returns it.
   */
  private static final class InstanceHolder {
    static final KnowledgeBaseRecordsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KnowledgeBaseRecordsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
