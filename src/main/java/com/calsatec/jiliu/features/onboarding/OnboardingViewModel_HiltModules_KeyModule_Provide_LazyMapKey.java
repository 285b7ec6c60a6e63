package com.calsatec.jiliu.features.onboarding;

/**
 * String key naming the onboarding view model for the key-module lazy class-key entry.
 */
public final class OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OnboardingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.onboarding.OnboardingViewModel";
}
