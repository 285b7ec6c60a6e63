/*
 * Pairs the class-name string used as BindsModule's lazy map key with a field typed as
 * OutputDetailViewModel.
 */
package com.calsatec.jiliu.features.outputs.detail;

public final class OutputDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.outputs.detail.OutputDetailViewModel";

  @SuppressWarnings("unused")
  static OutputDetailViewModel keepFieldType;
}
