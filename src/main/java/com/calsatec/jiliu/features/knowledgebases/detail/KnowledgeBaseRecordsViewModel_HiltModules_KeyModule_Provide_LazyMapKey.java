/*
 * Pairs the view model's fully qualified name, used as a string map key, with a field typed to
 * that class.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

public final class KnowledgeBaseRecordsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static KnowledgeBaseRecordsViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseRecordsViewModel";
}
