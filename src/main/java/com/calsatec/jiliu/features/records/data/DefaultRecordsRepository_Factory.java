/*
 * Builds DefaultRecordsRepository objects by taking one RecordsApi and one SyncApi from their
 * providers and passing both to the repository constructor. create stores the two providers once,
 * and get resolves them again on every call. newInstance is the static path for callers that
 * already hold both dependencies.
 */
package com.calsatec.jiliu.features.records.data;

import com.calsatec.jiliu.api.apis.RecordsApi;
import com.calsatec.jiliu.api.apis.SyncApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultRecordsRepository_Factory implements Factory<DefaultRecordsRepository> {
  private final Provider<RecordsApi> recordsApiProvider;

  private final Provider<SyncApi> syncApiProvider;

  /**
   * Private, so create is the only way to obtain this factory.
   */
  private DefaultRecordsRepository_Factory(Provider<RecordsApi> recordsApiProvider,
      Provider<SyncApi> syncApiProvider) {
    this.recordsApiProvider = recordsApiProvider;
    this.syncApiProvider = syncApiProvider;
  }

  @Override
  public DefaultRecordsRepository get() {
    // Each call constructs a new repository; whether the two API objects are shared between
    // repositories depends on what their providers return.
    return newInstance(recordsApiProvider.get(), syncApiProvider.get());
  }

  public static DefaultRecordsRepository_Factory create(Provider<RecordsApi> recordsApiProvider,
      Provider<SyncApi> syncApiProvider) {
    return new DefaultRecordsRepository_Factory(recordsApiProvider, syncApiProvider);
  }

  /**
   * Takes finished dependencies, so it builds a repository without any providers.
   */
  public static DefaultRecordsRepository newInstance(RecordsApi recordsApi, SyncApi syncApi) {
    return new DefaultRecordsRepository(recordsApi, syncApi);
  }
}
