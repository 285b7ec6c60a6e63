/*
 * Creates DefaultFeedbackRepository objects for Dagger from four providers: the feedback API, an
 * upload file reader, a log archiver and an OkHttp client. create() only stores the providers;
 * get() asks each one for a value in constructor order and passes them to newInstance, which calls
 * the constructor directly. The static newInstance also lets a caller build a repository from
 * values it already holds.
 */
package com.calsatec.jiliu.features.feedback.data;

import com.calsatec.jiliu.api.apis.FeedbackApi;
import com.calsatec.jiliu.features.records.ingest.UploadFileReader;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DefaultFeedbackRepository_Factory implements Factory<DefaultFeedbackRepository> {
  private final Provider<FeedbackApi> feedbackApiProvider;

  private final Provider<UploadFileReader> uploadFileReaderProvider;

  private final Provider<LogArchiver> logArchiverProvider;

  private final Provider<OkHttpClient> uploadClientProvider;

  private DefaultFeedbackRepository_Factory(Provider<FeedbackApi> feedbackApiProvider,
      Provider<UploadFileReader> uploadFileReaderProvider,
      Provider<LogArchiver> logArchiverProvider, Provider<OkHttpClient> uploadClientProvider) {
    this.feedbackApiProvider = feedbackApiProvider;
    this.uploadFileReaderProvider = uploadFileReaderProvider;
    this.logArchiverProvider = logArchiverProvider;
    this.uploadClientProvider = uploadClientProvider;
  }

  @Override
  public DefaultFeedbackRepository get() {
    // Each get() asks all four providers again, so every returned repository receives whatever
    // those bindings yield at that moment, shared or new depending on their scopes.
    return newInstance(feedbackApiProvider.get(), uploadFileReaderProvider.get(), logArchiverProvider.get(), uploadClientProvider.get());
  }

  public static DefaultFeedbackRepository_Factory create(
      Provider<FeedbackApi> feedbackApiProvider, Provider<UploadFileReader> uploadFileReaderProvider,
      Provider<LogArchiver> logArchiverProvider, Provider<OkHttpClient> uploadClientProvider) {
    return new DefaultFeedbackRepository_Factory(feedbackApiProvider, uploadFileReaderProvider, logArchiverProvider, uploadClientProvider);
  }

  public static DefaultFeedbackRepository newInstance(FeedbackApi feedbackApi,
      UploadFileReader uploadFileReader, LogArchiver logArchiver, OkHttpClient uploadClient) {
    return new DefaultFeedbackRepository(feedbackApi, uploadFileReader, logArchiver, uploadClient);
  }
}
