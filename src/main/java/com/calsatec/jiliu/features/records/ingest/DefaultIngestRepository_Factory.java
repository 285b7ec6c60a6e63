/*
 * Assembles DefaultIngestRepository from five collaborators: an IngestApi, an UploadFileReader, a
 * ClientFetchSitesLoader, a ClientPageFetcher and an OkHttpClient. create only stores the five
 * providers; nothing is resolved until get runs. Each get asks every provider for a value, then
 * passes the five values to newInstance in constructor order. The repository is rebuilt on each
 * call, so any sharing of instances depends on how the providers themselves are scoped.
 */
package com.calsatec.jiliu.features.records.ingest;

import com.calsatec.jiliu.api.apis.IngestApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class DefaultIngestRepository_Factory implements Factory<DefaultIngestRepository> {
  private final Provider<IngestApi> ingestApiProvider;

  private final Provider<UploadFileReader> uploadFileReaderProvider;

  private final Provider<ClientFetchSitesLoader> clientFetchSitesProvider;

  private final Provider<ClientPageFetcher> pageFetcherProvider;

  /**
   * This OkHttpClient is passed to the repository's own upload slot, separate from whatever client
   * the ClientPageFetcher holds.
   */
  private final Provider<OkHttpClient> uploadClientProvider;

  private DefaultIngestRepository_Factory(Provider<IngestApi> ingestApiProvider,
      Provider<UploadFileReader> uploadFileReaderProvider,
      Provider<ClientFetchSitesLoader> clientFetchSitesProvider,
      Provider<ClientPageFetcher> pageFetcherProvider,
      Provider<OkHttpClient> uploadClientProvider) {
    this.ingestApiProvider = ingestApiProvider;
    this.uploadFileReaderProvider = uploadFileReaderProvider;
    this.clientFetchSitesProvider = clientFetchSitesProvider;
    this.pageFetcherProvider = pageFetcherProvider;
    this.uploadClientProvider = uploadClientProvider;
  }

  @Override
  public DefaultIngestRepository get() {
    // Arguments are positional and must match the DefaultIngestRepository constructor order; a
    // provider added to the constructor has to be added here, in create and in newInstance at the
    // same position.
    return newInstance(ingestApiProvider.get(), uploadFileReaderProvider.get(), clientFetchSitesProvider.get(), pageFetcherProvider.get(), uploadClientProvider.get());
  }

  public static DefaultIngestRepository_Factory create(
      Provider<IngestApi> ingestApiProvider, Provider<UploadFileReader> uploadFileReaderProvider,
      Provider<ClientFetchSitesLoader> clientFetchSitesProvider,
      Provider<ClientPageFetcher> pageFetcherProvider,
      Provider<OkHttpClient> uploadClientProvider) {
    return new DefaultIngestRepository_Factory(ingestApiProvider, uploadFileReaderProvider, clientFetchSitesProvider, pageFetcherProvider, uploadClientProvider);
  }

  public static DefaultIngestRepository newInstance(IngestApi ingestApi,
      UploadFileReader uploadFileReader, ClientFetchSitesLoader clientFetchSites,
      ClientPageFetcher pageFetcher, OkHttpClient uploadClient) {
    // Plain constructor call with already resolved values; get funnels through here, so a
    // constructor change needs only this line and the parameter lists kept in step.
    return new DefaultIngestRepository(ingestApi, uploadFileReader, clientFetchSites, pageFetcher, uploadClient);
  }
}
