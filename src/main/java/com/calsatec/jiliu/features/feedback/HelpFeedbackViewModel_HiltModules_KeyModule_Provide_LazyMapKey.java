/*
 * Keeps the lazy key name for the KeyModule entry, the same class name the BindsModule entry uses,
 * plus a field typed as the view model.
 */
package com.calsatec.jiliu.features.feedback;

public final class HelpFeedbackViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.feedback.HelpFeedbackViewModel";

  static HelpFeedbackViewModel keepFieldType;
}
