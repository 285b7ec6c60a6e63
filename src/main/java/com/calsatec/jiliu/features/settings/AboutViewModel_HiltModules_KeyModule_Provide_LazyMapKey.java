/*
 * Holds the view model's full class name as the string form of its map key.
 */
package com.calsatec.jiliu.features.settings;

public final class AboutViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.settings.AboutViewModel";

  static AboutViewModel keepFieldType;
}
