/*
 * Exposes KeyModule's key-set entry as a Dagger Factory of Boolean. Both get and provide delegate
 * to KeyModule.provide and so always return true.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

import dagger.internal.Factory;

public final class KnowledgeBaseDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KnowledgeBaseDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KnowledgeBaseDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: JVM class initialization creates the single shared factory on the first create
   * call, exactly once.
   */
  private static final class InstanceHolder {
    static final KnowledgeBaseDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KnowledgeBaseDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
