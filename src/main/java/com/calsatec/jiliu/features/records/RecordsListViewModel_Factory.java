/*
 * Builds RecordsListViewModel objects by keeping one Provider for each of the view model's ten
 * constructor dependencies. create() captures the providers once, get() resolves every one of them
 * in parameter order, and newInstance() is the single place that calls the constructor. Nothing is
 * cached, so each get() produces a separate view model.
 */
package com.calsatec.jiliu.features.records;

import com.calsatec.jiliu.features.records.data.RecordsRepository;
import com.calsatec.jiliu.features.records.db.RecordsLocalStore;
import com.calsatec.jiliu.features.records.ingest.ClientFetchSitesLoader;
import com.calsatec.jiliu.features.records.ingest.IngestRepository;
import com.calsatec.jiliu.features.records.ingest.MediaDurationReader;
import com.calsatec.jiliu.features.records.ingest.UploadFileReader;
import com.calsatec.jiliu.features.records.ingest.UploadLimitsLoader;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;
import com.calsatec.jiliu.features.settings.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class RecordsListViewModel_Factory implements Factory<RecordsListViewModel> {
  private final Provider<RecordsLocalStore> localStoreProvider;

  private final Provider<RecordsRepository> recordsRepositoryProvider;

  private final Provider<RecordsSyncEngine> syncEngineProvider;

  private final Provider<IngestRepository> ingestRepositoryProvider;

  private final Provider<UploadFileReader> uploadFileReaderProvider;

  private final Provider<MediaDurationReader> mediaDurationReaderProvider;

  /**
   * Feeds the ClientFetchSitesLoader argument; the field name drops the Loader suffix that
   * newInstance()'s parameter keeps, so match by type when editing.
   */
  private final Provider<ClientFetchSitesLoader> clientFetchSitesProvider;

  /**
   * Feeds the UploadLimitsLoader argument; its name also drops the Loader suffix.
   */
  private final Provider<UploadLimitsLoader> uploadLimitsProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Passed straight through to the view model; this class neither configures nor reads it.
   */
  private final Provider<Json> jsonProvider;

  /**
   * Private, so a factory can be obtained only through create(); each final field is assigned
   * exactly once.
   */
  private RecordsListViewModel_Factory(Provider<RecordsLocalStore> localStoreProvider,
      Provider<RecordsRepository> recordsRepositoryProvider,
      Provider<RecordsSyncEngine> syncEngineProvider,
      Provider<IngestRepository> ingestRepositoryProvider,
      Provider<UploadFileReader> uploadFileReaderProvider,
      Provider<MediaDurationReader> mediaDurationReaderProvider,
      Provider<ClientFetchSitesLoader> clientFetchSitesProvider,
      Provider<UploadLimitsLoader> uploadLimitsProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Json> jsonProvider) {
    this.localStoreProvider = localStoreProvider;
    this.recordsRepositoryProvider = recordsRepositoryProvider;
    this.syncEngineProvider = syncEngineProvider;
    this.ingestRepositoryProvider = ingestRepositoryProvider;
    this.uploadFileReaderProvider = uploadFileReaderProvider;
    this.mediaDurationReaderProvider = mediaDurationReaderProvider;
    this.clientFetchSitesProvider = clientFetchSitesProvider;
    this.uploadLimitsProvider = uploadLimitsProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public RecordsListViewModel get() {
    // Each provider is queried once per call; since all ten dependency types are distinct, passing
    // one in the wrong position fails to compile rather than miswiring.
    return newInstance(localStoreProvider.get(), recordsRepositoryProvider.get(), syncEngineProvider.get(), ingestRepositoryProvider.get(), uploadFileReaderProvider.get(), mediaDurationReaderProvider.get(), clientFetchSitesProvider.get(), uploadLimitsProvider.get(), userRepositoryProvider.get(), jsonProvider.get());
  }

  public static RecordsListViewModel_Factory create(
      Provider<RecordsLocalStore> localStoreProvider,
      Provider<RecordsRepository> recordsRepositoryProvider,
      Provider<RecordsSyncEngine> syncEngineProvider,
      Provider<IngestRepository> ingestRepositoryProvider,
      Provider<UploadFileReader> uploadFileReaderProvider,
      Provider<MediaDurationReader> mediaDurationReaderProvider,
      Provider<ClientFetchSitesLoader> clientFetchSitesProvider,
      Provider<UploadLimitsLoader> uploadLimitsProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Json> jsonProvider) {
    // Parameters mirror the private constructor one to one; adding a dependency means extending
    // this signature, the constructor, the fields, get() and newInstance() together.
    return new RecordsListViewModel_Factory(localStoreProvider, recordsRepositoryProvider, syncEngineProvider, ingestRepositoryProvider, uploadFileReaderProvider, mediaDurationReaderProvider, clientFetchSitesProvider, uploadLimitsProvider, userRepositoryProvider, jsonProvider);
  }

  public static RecordsListViewModel newInstance(RecordsLocalStore localStore,
      RecordsRepository recordsRepository, RecordsSyncEngine syncEngine,
      IngestRepository ingestRepository, UploadFileReader uploadFileReader,
      MediaDurationReader mediaDurationReader, ClientFetchSitesLoader clientFetchSitesLoader,
      UploadLimitsLoader uploadLimitsLoader, UserRepository userRepository, Json json) {
    // Direct constructor call with resolved dependencies, usable without any Provider.
    return new RecordsListViewModel(localStore, recordsRepository, syncEngine, ingestRepository, uploadFileReader, mediaDurationReader, clientFetchSitesLoader, uploadLimitsLoader, userRepository, json);
  }
}
