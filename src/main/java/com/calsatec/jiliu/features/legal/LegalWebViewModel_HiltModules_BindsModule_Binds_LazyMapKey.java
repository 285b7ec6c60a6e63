/*
 * Holds the view model's full class name as the string form of its map key.
 */
package com.calsatec.jiliu.features.legal;

public final class LegalWebViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.legal.LegalWebViewModel";

  static LegalWebViewModel keepFieldType;
}
