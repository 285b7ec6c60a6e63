package com.calsatec.jiliu.features.appupdate;

public final class AppUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type.
  static AppUpdateViewModel keepFieldType;

  /**
   * Must stay equal to AppUpdateViewModel's full class name if that class moves.
   */
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.appupdate.AppUpdateViewModel";
}
