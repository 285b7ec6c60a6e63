/*
 * Builds FrescoImageCache objects, which need no dependencies. create always returns one shared
 * factory, while get and newInstance build a new cache on each call.
 */
package com.calsatec.jiliu.designsystem.image;

import dagger.internal.Factory;

public final class FrescoImageCache_Factory implements Factory<FrescoImageCache> {
  @Override
  public FrescoImageCache get() {
    return newInstance();
  }

  public static FrescoImageCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FrescoImageCache newInstance() {
    return new FrescoImageCache();
  }

  /**
   * The holder class is initialised only on first access from create, which gives a single factory
   * without explicit locking.
   */
  private static final class InstanceHolder {
    static final FrescoImageCache_Factory INSTANCE = new FrescoImageCache_Factory();
  }
}
