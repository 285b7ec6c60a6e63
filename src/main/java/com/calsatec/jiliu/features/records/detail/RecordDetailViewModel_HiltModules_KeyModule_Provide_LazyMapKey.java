/*
 * Holds the class-name string used as the lazy map key for the KeyModule entry, along with a
 * static field typed as RecordDetailViewModel.
 */
package com.calsatec.jiliu.features.records.detail;

public final class RecordDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.records.detail.RecordDetailViewModel";

  static RecordDetailViewModel keepFieldType;
}
