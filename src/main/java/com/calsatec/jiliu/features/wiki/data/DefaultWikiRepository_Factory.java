/*
 * Builds DefaultWikiRepository objects from a WikiApi. get asks the stored provider for an api on
 * every call and hands it to newInstance, which invokes the constructor. Because the constructor
 * is private, create is the only way to obtain a factory.
 */
package com.calsatec.jiliu.features.wiki.data;

import com.calsatec.jiliu.api.apis.WikiApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultWikiRepository_Factory implements Factory<DefaultWikiRepository> {
  private final Provider<WikiApi> apiProvider;

  private DefaultWikiRepository_Factory(Provider<WikiApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public DefaultWikiRepository get() {
    return newInstance(apiProvider.get());
  }

  public static DefaultWikiRepository_Factory create(Provider<WikiApi> apiProvider) {
    return new DefaultWikiRepository_Factory(apiProvider);
  }

  public static DefaultWikiRepository newInstance(WikiApi api) {
    return new DefaultWikiRepository(api);
  }
}
