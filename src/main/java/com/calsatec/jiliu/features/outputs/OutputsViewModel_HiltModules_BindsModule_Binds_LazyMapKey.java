package com.calsatec.jiliu.features.outputs;

/**
 * String key naming the outputs view model for the binds-module entry.
 */
public final class OutputsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OutputsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.outputs.OutputsViewModel";
}
