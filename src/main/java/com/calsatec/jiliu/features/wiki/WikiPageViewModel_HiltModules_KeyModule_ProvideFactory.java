/*
 * Supplies the KeyModule marker value: get and provide both forward to KeyModule.provide. create
 * always returns one instance, kept in a nested holder class, so the instance is built only when
 * create is first called.
 */
package com.calsatec.jiliu.features.wiki;

import dagger.internal.Factory;

public final class WikiPageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WikiPageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WikiPageViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final WikiPageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WikiPageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
