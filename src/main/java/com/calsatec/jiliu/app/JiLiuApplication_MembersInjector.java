/*
 * Copies five dependencies into fields of a JiLiuApplication instance. The create method stores
 * one Provider per dependency, and injectMembers calls each provider's get once per call in a
 * fixed order: log sink, plain OkHttp client, crash reporter, crash-consent store, then coroutine
 * scope. Each static inject method assigns a single field directly, so it can also be called on
 * its own; this works because those fields are visible from this package.
 */
package com.calsatec.jiliu.app;

import com.calsatec.jiliu.support.crash.CrashConsentStore;
import com.calsatec.jiliu.support.crash.CrashReporter;
import com.calsatec.jiliu.support.log.FileLogSink;

import dagger.MembersInjector;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class JiLiuApplication_MembersInjector implements MembersInjector<JiLiuApplication> {
  // Providers are read only inside injectMembers; whether get returns a shared or a fresh object
  // depends on how the binding is scoped.
  private final Provider<FileLogSink> fileLogSinkProvider;

  private final Provider<OkHttpClient> plainOkHttpClientProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  private final Provider<CrashConsentStore> crashConsentStoreProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  // Private; instances come only from create.
  private JiLiuApplication_MembersInjector(Provider<FileLogSink> fileLogSinkProvider,
      Provider<OkHttpClient> plainOkHttpClientProvider,
      Provider<CrashReporter> crashReporterProvider,
      Provider<CrashConsentStore> crashConsentStoreProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.fileLogSinkProvider = fileLogSinkProvider;
    this.plainOkHttpClientProvider = plainOkHttpClientProvider;
    this.crashReporterProvider = crashReporterProvider;
    this.crashConsentStoreProvider = crashConsentStoreProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public void injectMembers(JiLiuApplication instance) {
    // The order of the get calls decides which dependency is resolved first; if a later provider
    // throws, the fields set before it stay set and the rest stay unassigned.
    injectFileLogSink(instance, fileLogSinkProvider.get());
    injectPlainOkHttpClient(instance, plainOkHttpClientProvider.get());
    injectCrashReporter(instance, crashReporterProvider.get());
    injectCrashConsentStore(instance, crashConsentStoreProvider.get());
    injectAppScope(instance, appScopeProvider.get());
  }

  // Wraps the five providers without calling any of them, so nothing is resolved until
  // injectMembers runs.
  public static MembersInjector<JiLiuApplication> create(
      Provider<FileLogSink> fileLogSinkProvider,
      Provider<OkHttpClient> plainOkHttpClientProvider,
      Provider<CrashReporter> crashReporterProvider,
      Provider<CrashConsentStore> crashConsentStoreProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new JiLiuApplication_MembersInjector(fileLogSinkProvider, plainOkHttpClientProvider, crashReporterProvider, crashConsentStoreProvider, appScopeProvider);
  }

  // Assigns the field with no null check, so a null argument is stored as null.
  public static void injectFileLogSink(JiLiuApplication instance, FileLogSink fileLogSink) {
    instance.fileLogSink = fileLogSink;
  }

  public static void injectPlainOkHttpClient(JiLiuApplication instance,
      OkHttpClient plainOkHttpClient) {
    instance.plainOkHttpClient = plainOkHttpClient;
  }

  public static void injectCrashReporter(JiLiuApplication instance, CrashReporter crashReporter) {
    instance.crashReporter = crashReporter;
  }

  public static void injectCrashConsentStore(JiLiuApplication instance,
      CrashConsentStore crashConsentStore) {
    instance.crashConsentStore = crashConsentStore;
  }

  // Assigns the application-wide coroutine scope, which injectMembers always sets last.
  public static void injectAppScope(JiLiuApplication instance, CoroutineScope appScope) {
    instance.appScope = appScope;
  }
}
