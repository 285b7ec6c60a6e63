/*
 * Wraps KeyModule.provide as a Dagger Factory, so the key-set entry can be requested like any
 * other binding. A single shared factory comes from InstanceHolder.
 */
package com.calsatec.jiliu.features.auth;

import dagger.internal.Factory;

public final class AuthFlowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AuthFlowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates instead of returning true itself, so whatever KeyModule.provide returns is what this
   * factory returns.
   */
  public static boolean provide() {
    return AuthFlowViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AuthFlowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthFlowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
