/*
 * Carries SearchViewModel's class name as the string map key for BindsModule.
 */
package com.calsatec.jiliu.features.search;

public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.search.SearchViewModel";

  static SearchViewModel keepFieldType;
}
