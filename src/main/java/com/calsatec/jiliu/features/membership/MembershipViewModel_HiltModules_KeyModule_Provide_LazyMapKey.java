/*
 * String key naming the view model for the key-module lazy class-key entry.
 */
package com.calsatec.jiliu.features.membership;

public final class MembershipViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MembershipViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.membership.MembershipViewModel";
}
