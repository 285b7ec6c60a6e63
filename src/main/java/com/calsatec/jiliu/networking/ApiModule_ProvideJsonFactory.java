package com.calsatec.jiliu.networking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

public final class ApiModule_ProvideJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideJson();
  }

  /**
   * Holds no state, so one shared factory serves all callers.
   */
  public static ApiModule_ProvideJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideJson() {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideJson());
  }

  private static final class InstanceHolder {
    static final ApiModule_ProvideJsonFactory INSTANCE = new ApiModule_ProvideJsonFactory();
  }
}
