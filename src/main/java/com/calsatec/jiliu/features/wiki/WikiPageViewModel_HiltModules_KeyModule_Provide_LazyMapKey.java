/*
 * Pairs the KeyModule lazy map key's class name with a field of that type.
 */
package com.calsatec.jiliu.features.wiki;

public final class WikiPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.wiki.WikiPageViewModel";

  static WikiPageViewModel keepFieldType;
}
