/*
 * Fills the injectable fields of a MainActivity that already exists, instead of constructing one.
 * Seven providers are captured once through create and then held unchanged. Each injectMembers
 * call asks every provider for a value and passes it to the matching static setter, which writes
 * one field on the instance. No setter reads another field, so the order of the seven writes
 * carries no dependency between them.
 */
package com.calsatec.jiliu.app;

import com.calsatec.jiliu.features.home.SharedTextInbox;
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine;
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;
import com.calsatec.jiliu.features.settings.AppearanceStore;
import com.calsatec.jiliu.networking.sse.SseConnectionController;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Implements Dagger's MembersInjector contract, so it sets fields on an object it was handed
 * rather than returning a new object.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each field holds a provider rather than a value, so every injectMembers call does a fresh get;
   * whether that yields a shared or a new object depends on how the provider was bound.
   */
  private final Provider<AppearanceStore> appearanceStoreProvider;

  private final Provider<RecordsSyncEngine> recordsSyncEngineProvider;

  private final Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider;

  private final Provider<OutputProgressTracker> outputProgressTrackerProvider;

  private final Provider<SseConnectionController> sseConnectionControllerProvider;

  private final Provider<SharedTextInbox> sharedTextInboxProvider;

  private final Provider<NewAccountCatchUp> newAccountCatchUpProvider;

  /**
   * Only create calls this private constructor; it stores the providers and calls none of them, so
   * no dependency is resolved until injection.
   */
  private MainActivity_MembersInjector(Provider<AppearanceStore> appearanceStoreProvider,
      Provider<RecordsSyncEngine> recordsSyncEngineProvider,
      Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider,
      Provider<OutputProgressTracker> outputProgressTrackerProvider,
      Provider<SseConnectionController> sseConnectionControllerProvider,
      Provider<SharedTextInbox> sharedTextInboxProvider,
      Provider<NewAccountCatchUp> newAccountCatchUpProvider) {
    this.appearanceStoreProvider = appearanceStoreProvider;
    this.recordsSyncEngineProvider = recordsSyncEngineProvider;
    this.knowledgeBasesSyncEngineProvider = knowledgeBasesSyncEngineProvider;
    this.outputProgressTrackerProvider = outputProgressTrackerProvider;
    this.sseConnectionControllerProvider = sseConnectionControllerProvider;
    this.sharedTextInboxProvider = sharedTextInboxProvider;
    this.newAccountCatchUpProvider = newAccountCatchUpProvider;
  }

  /**
   * Providers are resolved here at injection time, one by one; if one throws, the fields written
   * before it stay set and the later ones stay untouched.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectAppearanceStore(instance, appearanceStoreProvider.get());
    injectRecordsSyncEngine(instance, recordsSyncEngineProvider.get());
    injectKnowledgeBasesSyncEngine(instance, knowledgeBasesSyncEngineProvider.get());
    injectOutputProgressTracker(instance, outputProgressTrackerProvider.get());
    injectSseConnectionController(instance, sseConnectionControllerProvider.get());
    injectSharedTextInbox(instance, sharedTextInboxProvider.get());
    injectNewAccountCatchUp(instance, newAccountCatchUpProvider.get());
  }

  /**
   * Static entry point used to build the injector; the position of each argument fixes which
   * provider feeds which field.
   */
  public static MembersInjector<MainActivity> create(
      Provider<AppearanceStore> appearanceStoreProvider,
      Provider<RecordsSyncEngine> recordsSyncEngineProvider,
      Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider,
      Provider<OutputProgressTracker> outputProgressTrackerProvider,
      Provider<SseConnectionController> sseConnectionControllerProvider,
      Provider<SharedTextInbox> sharedTextInboxProvider,
      Provider<NewAccountCatchUp> newAccountCatchUpProvider) {
    return new MainActivity_MembersInjector(appearanceStoreProvider, recordsSyncEngineProvider, knowledgeBasesSyncEngineProvider, outputProgressTrackerProvider, sseConnectionControllerProvider, sharedTextInboxProvider, newAccountCatchUpProvider);
  }

  /**
   * Each static inject method writes exactly one field with no null check, so passing null leaves
   * that field null; for these writes to compile from this class, the fields on MainActivity
   * cannot be private.
   */
  public static void injectAppearanceStore(MainActivity instance,
      AppearanceStore appearanceStore) {
    instance.appearanceStore = appearanceStore;
  }

  public static void injectRecordsSyncEngine(MainActivity instance,
      RecordsSyncEngine recordsSyncEngine) {
    instance.recordsSyncEngine = recordsSyncEngine;
  }

  public static void injectKnowledgeBasesSyncEngine(MainActivity instance,
      KnowledgeBasesSyncEngine knowledgeBasesSyncEngine) {
    instance.knowledgeBasesSyncEngine = knowledgeBasesSyncEngine;
  }

  public static void injectOutputProgressTracker(MainActivity instance,
      OutputProgressTracker outputProgressTracker) {
    instance.outputProgressTracker = outputProgressTracker;
  }

  public static void injectSseConnectionController(MainActivity instance,
      SseConnectionController sseConnectionController) {
    instance.sseConnectionController = sseConnectionController;
  }

  public static void injectSharedTextInbox(MainActivity instance, SharedTextInbox sharedTextInbox) {
    instance.sharedTextInbox = sharedTextInbox;
  }

  /**
   * Last of the seven writes, so by the time this runs through injectMembers, every other injected
   * field on the instance is already set.
   */
  public static void injectNewAccountCatchUp(MainActivity instance,
      NewAccountCatchUp newAccountCatchUp) {
    instance.newAccountCatchUp = newAccountCatchUp;
  }
}
