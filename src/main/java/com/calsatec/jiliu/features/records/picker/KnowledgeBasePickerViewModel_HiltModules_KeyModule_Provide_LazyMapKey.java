/*
 * Holds the string key used for the key module's lazy class-keyed map entry.
 */
package com.calsatec.jiliu.features.records.picker;

public final class KnowledgeBasePickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static KnowledgeBasePickerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel";
}
