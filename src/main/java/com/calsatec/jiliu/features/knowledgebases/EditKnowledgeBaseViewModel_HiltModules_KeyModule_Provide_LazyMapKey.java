package com.calsatec.jiliu.features.knowledgebases;

public final class EditKnowledgeBaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  @SuppressWarnings("unused")
  static EditKnowledgeBaseViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name, or the key mismatches.
   */
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel";
}
