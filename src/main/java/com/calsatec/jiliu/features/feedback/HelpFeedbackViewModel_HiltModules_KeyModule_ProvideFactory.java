/*
 * Supplies the Boolean marker for KeyModule's map entry; get() and the static provide() both
 * delegate to KeyModule.provide(), so the value always matches it.
 */
package com.calsatec.jiliu.features.feedback;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HelpFeedbackViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HelpFeedbackViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HelpFeedbackViewModel_HiltModules.KeyModule.provide();
  }

  // The nested holder means the one shared factory is created on the first create() call, under
  // JVM class initialization rules, with no explicit locking.
  private static final class InstanceHolder {
    static final HelpFeedbackViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HelpFeedbackViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
