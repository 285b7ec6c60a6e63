/*
 * Supplies the ConnectionPool from ApiModule.provideConnectionPool, which needs no inputs. For
 * that reason the factory keeps no fields, and create always returns the single instance from a
 * lazily loaded holder class.
 */
package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.ConnectionPool;

public final class ApiModule_ProvideConnectionPoolFactory implements Factory<ConnectionPool> {
  @Override
  public ConnectionPool get() {
    return provideConnectionPool();
  }

  public static ApiModule_ProvideConnectionPoolFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConnectionPool provideConnectionPool() {
    // Each call invokes the module method again.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideConnectionPool());
  }

  private static final class InstanceHolder {
    static final ApiModule_ProvideConnectionPoolFactory INSTANCE = new ApiModule_ProvideConnectionPoolFactory();
  }
}
