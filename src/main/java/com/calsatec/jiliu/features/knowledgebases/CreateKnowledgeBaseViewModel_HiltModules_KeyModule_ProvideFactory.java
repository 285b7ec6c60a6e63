/*
 * Supplies the key-set entry for CreateKnowledgeBaseViewModel by delegating to KeyModule.provide;
 * the factory holds no state, so one shared instance serves every caller.
 */
package com.calsatec.jiliu.features.knowledgebases;

import dagger.internal.Factory;

public final class CreateKnowledgeBaseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateKnowledgeBaseViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateKnowledgeBaseViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on first access, which creates the single instance lazily and
   * thread-safely.
   */
  private static final class InstanceHolder {
    static final CreateKnowledgeBaseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateKnowledgeBaseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
