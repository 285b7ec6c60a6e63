/*
 * Provides the key-set marker for EditKnowledgeBaseViewModel by forwarding to KeyModule.provide,
 * reusing one stateless factory instance.
 */
package com.calsatec.jiliu.features.knowledgebases;

import dagger.internal.Factory;

public final class EditKnowledgeBaseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditKnowledgeBaseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditKnowledgeBaseViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized only when create is first called, giving a lazily built, thread-safe singleton.
   */
  private static final class InstanceHolder {
    static final EditKnowledgeBaseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditKnowledgeBaseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
