/*
 * Pairs the class-name string used as KeyModule's lazy map key with a field typed as
 * OutputCreateViewModel.
 */
package com.calsatec.jiliu.features.outputs.create;

public final class OutputCreateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.outputs.create.OutputCreateViewModel";

  @SuppressWarnings("unused")
  static OutputCreateViewModel keepFieldType;
}
