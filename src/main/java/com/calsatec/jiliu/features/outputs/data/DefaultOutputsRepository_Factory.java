/*
 * Builds DefaultOutputsRepository from an OutputsApi and a MetaApi. create keeps both providers,
 * and each get resolves them and hands the two values to newInstance in constructor order.
 */
package com.calsatec.jiliu.features.outputs.data;

import com.calsatec.jiliu.api.apis.MetaApi;
import com.calsatec.jiliu.api.apis.OutputsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DefaultOutputsRepository_Factory implements Factory<DefaultOutputsRepository> {
  private final Provider<OutputsApi> outputsApiProvider;

  private final Provider<MetaApi> metaApiProvider;

  private DefaultOutputsRepository_Factory(Provider<OutputsApi> outputsApiProvider,
      Provider<MetaApi> metaApiProvider) {
    this.outputsApiProvider = outputsApiProvider;
    this.metaApiProvider = metaApiProvider;
  }

  @Override
  public DefaultOutputsRepository get() {
    // Each call resolves both providers again, so whether instances are shared depends on how
    // those providers are scoped.
    return newInstance(outputsApiProvider.get(), metaApiProvider.get());
  }

  public static DefaultOutputsRepository_Factory create(Provider<OutputsApi> outputsApiProvider,
      Provider<MetaApi> metaApiProvider) {
    return new DefaultOutputsRepository_Factory(outputsApiProvider, metaApiProvider);
  }

  // Argument order must match DefaultOutputsRepository's constructor: OutputsApi first, then
  // MetaApi.
  public static DefaultOutputsRepository newInstance(OutputsApi outputsApi, MetaApi metaApi) {
    return new DefaultOutputsRepository(outputsApi, metaApi);
  }
}
