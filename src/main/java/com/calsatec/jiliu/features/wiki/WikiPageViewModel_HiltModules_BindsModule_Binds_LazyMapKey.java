/*
 * Pairs the BindsModule lazy map key's class name with a field of that type.
 */
package com.calsatec.jiliu.features.wiki;

public final class WikiPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.wiki.WikiPageViewModel";

  static WikiPageViewModel keepFieldType;
}
