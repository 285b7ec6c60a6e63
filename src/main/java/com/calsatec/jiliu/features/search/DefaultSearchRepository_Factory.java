/*
 * Supplies DefaultSearchRepository instances by resolving HomeApi from its provider each time
 * get() runs and passing it to the constructor through newInstance().
 */
package com.calsatec.jiliu.features.search;

import com.calsatec.jiliu.api.apis.HomeApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DefaultSearchRepository_Factory implements Factory<DefaultSearchRepository> {
  private final Provider<HomeApi> homeApiProvider;

  private DefaultSearchRepository_Factory(Provider<HomeApi> homeApiProvider) {
    this.homeApiProvider = homeApiProvider;
  }

  @Override
  public DefaultSearchRepository get() {
    // The factory keeps no instance, so each call here builds a new repository around whatever
    // HomeApi the provider returns.
    return newInstance(homeApiProvider.get());
  }

  public static DefaultSearchRepository_Factory create(Provider<HomeApi> homeApiProvider) {
    return new DefaultSearchRepository_Factory(homeApiProvider);
  }

  public static DefaultSearchRepository newInstance(HomeApi homeApi) {
    return new DefaultSearchRepository(homeApi);
  }
}
