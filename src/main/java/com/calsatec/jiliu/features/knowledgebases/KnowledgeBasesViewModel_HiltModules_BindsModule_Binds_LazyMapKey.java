package com.calsatec.jiliu.features.knowledgebases;

public final class KnowledgeBasesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  @SuppressWarnings("unused")
  static KnowledgeBasesViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name, or the key mismatches.
   */
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel";
}
