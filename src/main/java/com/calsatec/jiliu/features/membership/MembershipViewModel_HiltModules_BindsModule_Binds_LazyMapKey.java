package com.calsatec.jiliu.features.membership;

/**
 * String key naming the view model for the binds-module lazy class-key entry.
 */
public final class MembershipViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MembershipViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.membership.MembershipViewModel";
}
