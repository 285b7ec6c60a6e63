/*
 * Supplies DefaultClientFetchSitesLoader instances: create stores a MetaApi provider, and each get
 * fetches a MetaApi and hands it to newInstance.
 */
package com.calsatec.jiliu.features.records.ingest;

import com.calsatec.jiliu.api.apis.MetaApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultClientFetchSitesLoader_Factory implements Factory<DefaultClientFetchSitesLoader> {
  private final Provider<MetaApi> metaApiProvider;

  private DefaultClientFetchSitesLoader_Factory(Provider<MetaApi> metaApiProvider) {
    this.metaApiProvider = metaApiProvider;
  }

  @Override
  public DefaultClientFetchSitesLoader get() {
    return newInstance(metaApiProvider.get());
  }

  public static DefaultClientFetchSitesLoader_Factory create(Provider<MetaApi> metaApiProvider) {
    return new DefaultClientFetchSitesLoader_Factory(metaApiProvider);
  }

  /**
   * Both get and direct callers build the loader through this one constructor call, so the two
   * paths stay identical.
   */
  public static DefaultClientFetchSitesLoader newInstance(MetaApi metaApi) {
    return new DefaultClientFetchSitesLoader(metaApi);
  }
}
