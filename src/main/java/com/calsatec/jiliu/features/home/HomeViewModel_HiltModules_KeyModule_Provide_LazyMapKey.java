/*
 * Same key name for the KeyModule entry, so both map entries point at HomeViewModel.
 */
package com.calsatec.jiliu.features.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
