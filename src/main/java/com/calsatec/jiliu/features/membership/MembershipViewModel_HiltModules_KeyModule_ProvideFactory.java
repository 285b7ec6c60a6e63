/*
 * Exposes the key-set flag as a Boolean factory. Both get and provide delegate to
 * KeyModule.provide, so the value always comes from that module.
 */
package com.calsatec.jiliu.features.membership;

import dagger.internal.Factory;

public final class MembershipViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MembershipViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MembershipViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is loaded on the first create call, which gives one shared factory instance
   * without explicit locking.
   */
  private static final class InstanceHolder {
    static final MembershipViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MembershipViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
