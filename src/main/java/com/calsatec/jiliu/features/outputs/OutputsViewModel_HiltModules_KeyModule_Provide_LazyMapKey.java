package com.calsatec.jiliu.features.outputs;

/**
 * String key naming the outputs view model for the key-module entry.
 */
public final class OutputsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OutputsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.outputs.OutputsViewModel";
}
