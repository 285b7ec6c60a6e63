/*
 * Carries CacheSettingsViewModel's class name as the string map key for BindsModule.
 */
package com.calsatec.jiliu.features.settings;

public final class CacheSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.settings.CacheSettingsViewModel";

  static CacheSettingsViewModel keepFieldType;
}
