/*
 * Supplies DefaultUploadLimitsLoader instances: create keeps a MetaApi provider, and every get
 * resolves a MetaApi and passes it to newInstance.
 */
package com.calsatec.jiliu.features.records.ingest;

import com.calsatec.jiliu.api.apis.MetaApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultUploadLimitsLoader_Factory implements Factory<DefaultUploadLimitsLoader> {
  private final Provider<MetaApi> metaApiProvider;

  private DefaultUploadLimitsLoader_Factory(Provider<MetaApi> metaApiProvider) {
    this.metaApiProvider = metaApiProvider;
  }

  @Override
  public DefaultUploadLimitsLoader get() {
    // Resolves the MetaApi on each call and always constructs, so every get yields a new loader.
    return newInstance(metaApiProvider.get());
  }

  public static DefaultUploadLimitsLoader_Factory create(Provider<MetaApi> metaApiProvider) {
    return new DefaultUploadLimitsLoader_Factory(metaApiProvider);
  }

  public static DefaultUploadLimitsLoader newInstance(MetaApi metaApi) {
    return new DefaultUploadLimitsLoader(metaApi);
  }
}
