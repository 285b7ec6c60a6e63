/*
 * Holds, as a string, the class name used as BindsModule's lazy map key for RecordsListViewModel.
 */
package com.calsatec.jiliu.features.records;

public final class RecordsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RecordsListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.records.RecordsListViewModel";
}
