package com.calsatec.jiliu.features.onboarding;

/**
 * String key naming the onboarding view model for the binds-module lazy class-key entry.
 */
public final class OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OnboardingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.calsatec.jiliu.features.onboarding.OnboardingViewModel";
}
