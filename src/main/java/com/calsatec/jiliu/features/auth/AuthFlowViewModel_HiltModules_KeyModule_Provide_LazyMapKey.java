/*
 * Carries the AuthFlowViewModel class name, used as the lazy map key string for the KeyModule
 * entry.
 */
package com.calsatec.jiliu.features.auth;

public final class AuthFlowViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuthFlowViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.auth.AuthFlowViewModel";
}
