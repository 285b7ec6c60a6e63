/*
 * Holds, as a string, the class name that serves as KeyModule's lazy map key for ProfileViewModel.
 */
package com.calsatec.jiliu.features.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.profile.ProfileViewModel";
}
