/*
 * Supplies SystemCurrentYearProvider objects, which need no dependencies. create() returns one
 * shared factory, while get() and newInstance() build a new provider on every call.
 */
package com.calsatec.jiliu.features.profile;

import dagger.internal.Factory;

public final class SystemCurrentYearProvider_Factory implements Factory<SystemCurrentYearProvider> {
  @Override
  public SystemCurrentYearProvider get() {
    return newInstance();
  }

  public static SystemCurrentYearProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SystemCurrentYearProvider newInstance() {
    return new SystemCurrentYearProvider();
  }

  /**
   * The holder class is initialised only when create() first reads INSTANCE, so the JVM creates
   * the shared factory lazily and only once.
   */
  private static final class InstanceHolder {
    static final SystemCurrentYearProvider_Factory INSTANCE = new SystemCurrentYearProvider_Factory();
  }
}
