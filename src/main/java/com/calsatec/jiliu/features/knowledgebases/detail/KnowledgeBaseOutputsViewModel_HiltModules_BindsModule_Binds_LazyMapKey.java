/*
 * Holds the class name used as the lazy map key for the BindsModule entry, plus a field that keeps
 * the view model type referenced.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

public final class KnowledgeBaseOutputsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static KnowledgeBaseOutputsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseOutputsViewModel";
}
