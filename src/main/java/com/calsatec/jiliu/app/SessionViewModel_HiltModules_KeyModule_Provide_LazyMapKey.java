/*
 * Holds the SessionViewModel class name, used as the lazy map key for KeyModule's entry.
 */
package com.calsatec.jiliu.app;

public final class SessionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SessionViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.app.SessionViewModel";
}
