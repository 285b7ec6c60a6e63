package com.calsatec.jiliu.features.devoptions;

public final class DevOptionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type.
  static DevOptionsViewModel keepFieldType;

  /**
   * Must equal DevOptionsViewModel's fully qualified name or the key lookup fails.
   */
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.devoptions.DevOptionsViewModel";
}
