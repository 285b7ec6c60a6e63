package com.calsatec.jiliu.features.chat;

public final class ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type.
  static ChatViewModel keepFieldType;

  /**
   * Must equal ChatViewModel's fully qualified name; moving or renaming the class breaks lookup.
   */
  public static String lazyClassKeyName = "com.calsatec.jiliu.features.chat.ChatViewModel";
}
