package com.calsatec.jiliu.features.deleteaccount;

public final class DeleteAccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type.
  static DeleteAccountViewModel keepFieldType;

  /**
   * Must equal DeleteAccountViewModel's fully qualified name or the key lookup fails.
   */
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.deleteaccount.DeleteAccountViewModel";
}
