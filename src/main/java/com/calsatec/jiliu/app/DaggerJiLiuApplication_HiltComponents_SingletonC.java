/*
 * Builds and connects the app's object graph for Hilt. At the top is a singleton component made
 * once from the application context module. Below it sit child components for retained activity
 * state, activities, fragments, views, services and ViewModels. Each child builder checks its
 * required input and gives the new component references to its ancestors, so shared objects always
 * come from the singleton. Each singleton binding is a memoized provider that defers to a switch
 * on an integer id, so an object is built only when first asked for and then reused. ViewModels
 * come from an unmemoized switch that builds a new instance on every request.
 */
package com.calsatec.jiliu.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cache.SimpleCache;

import com.calsatec.jiliu.api.apis.AuthApi;
import com.calsatec.jiliu.api.apis.ChatApi;
import com.calsatec.jiliu.api.apis.FeedbackApi;
import com.calsatec.jiliu.api.apis.HomeApi;
import com.calsatec.jiliu.api.apis.IngestApi;
import com.calsatec.jiliu.api.apis.KnowledgeBasesApi;
import com.calsatec.jiliu.api.apis.MetaApi;
import com.calsatec.jiliu.api.apis.OutputsApi;
import com.calsatec.jiliu.api.apis.RecordsApi;
import com.calsatec.jiliu.api.apis.SyncApi;
import com.calsatec.jiliu.api.apis.UsersApi;
import com.calsatec.jiliu.api.apis.WikiApi;
import com.calsatec.jiliu.designsystem.image.FrescoImageCache;
import com.calsatec.jiliu.features.auth.AuthFlowViewModel;
import com.calsatec.jiliu.features.auth.AuthFlowViewModel_HiltModules;
import com.calsatec.jiliu.features.auth.AuthFlowViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.auth.AuthFlowViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.auth.DefaultAuthRepository;
import com.calsatec.jiliu.features.chat.ChatViewModel;
import com.calsatec.jiliu.features.chat.ChatViewModel_HiltModules;
import com.calsatec.jiliu.features.chat.ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.chat.ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.chat.data.DefaultChatRepository;
import com.calsatec.jiliu.features.deleteaccount.DefaultDeleteAccountRepository;
import com.calsatec.jiliu.features.deleteaccount.DeleteAccountViewModel;
import com.calsatec.jiliu.features.deleteaccount.DeleteAccountViewModel_HiltModules;
import com.calsatec.jiliu.features.deleteaccount.DeleteAccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.deleteaccount.DeleteAccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.devoptions.DevOptionsViewModel;
import com.calsatec.jiliu.features.devoptions.DevOptionsViewModel_HiltModules;
import com.calsatec.jiliu.features.devoptions.DevOptionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.devoptions.DevOptionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.feedback.HelpFeedbackViewModel;
import com.calsatec.jiliu.features.feedback.HelpFeedbackViewModel_HiltModules;
import com.calsatec.jiliu.features.feedback.HelpFeedbackViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.feedback.HelpFeedbackViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.feedback.data.DefaultFeedbackRepository;
import com.calsatec.jiliu.features.feedback.data.DefaultLogArchiver;
import com.calsatec.jiliu.features.home.DefaultClipboardPromptStore;
import com.calsatec.jiliu.features.home.DefaultSharedTextInbox;
import com.calsatec.jiliu.features.home.HomeViewModel;
import com.calsatec.jiliu.features.home.HomeViewModel_HiltModules;
import com.calsatec.jiliu.features.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel;
import com.calsatec.jiliu.features.legal.LegalWebViewModel;
import com.calsatec.jiliu.features.legal.LegalWebViewModel_HiltModules;
import com.calsatec.jiliu.features.legal.LegalWebViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.legal.LegalWebViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel;
import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel;
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.data.DefaultKnowledgeBasesRepository;
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesDao;
import com.calsatec.jiliu.features.knowledgebases.db.RoomKnowledgeBasesLocalStore;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseDetailViewModel;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseDetailViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseGraphViewModel;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseGraphViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseGraphViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseGraphViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseOutputsViewModel;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseOutputsViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseOutputsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseOutputsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseRecordsViewModel;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseRecordsViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseRecordsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseRecordsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.knowledgebases.detail.data.DefaultKnowledgeBaseDetailRepository;
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine;
import com.calsatec.jiliu.features.membership.DefaultMembershipRepository;
import com.calsatec.jiliu.features.membership.MembershipViewModel;
import com.calsatec.jiliu.features.membership.MembershipViewModel_HiltModules;
import com.calsatec.jiliu.features.membership.MembershipViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.membership.MembershipViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.onboarding.DefaultOnboardingRepository;
import com.calsatec.jiliu.features.onboarding.OnboardingViewModel;
import com.calsatec.jiliu.features.onboarding.OnboardingViewModel_HiltModules;
import com.calsatec.jiliu.features.onboarding.OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.onboarding.OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.outputs.OutputsViewModel;
import com.calsatec.jiliu.features.outputs.OutputsViewModel_HiltModules;
import com.calsatec.jiliu.features.outputs.OutputsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.outputs.OutputsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.outputs.create.OutputCreateViewModel;
import com.calsatec.jiliu.features.outputs.create.OutputCreateViewModel_HiltModules;
import com.calsatec.jiliu.features.outputs.create.OutputCreateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.outputs.create.OutputCreateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.outputs.data.DefaultOutputsRepository;
import com.calsatec.jiliu.features.outputs.db.OutputsDao;
import com.calsatec.jiliu.features.outputs.db.RoomOutputsLocalStore;
import com.calsatec.jiliu.features.outputs.detail.OutputDeleter;
import com.calsatec.jiliu.features.outputs.detail.OutputDetailViewModel;
import com.calsatec.jiliu.features.outputs.detail.OutputDetailViewModel_HiltModules;
import com.calsatec.jiliu.features.outputs.detail.OutputDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.outputs.detail.OutputDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker;
import com.calsatec.jiliu.features.profile.DefaultProfileRepository;
import com.calsatec.jiliu.features.profile.ProfileViewModel;
import com.calsatec.jiliu.features.profile.ProfileViewModel_HiltModules;
import com.calsatec.jiliu.features.profile.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.profile.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.profile.SystemCurrentYearProvider;
import com.calsatec.jiliu.features.records.RecordsListViewModel;
import com.calsatec.jiliu.features.records.RecordsListViewModel_HiltModules;
import com.calsatec.jiliu.features.records.RecordsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.records.RecordsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.records.data.DefaultRecordsRepository;
import com.calsatec.jiliu.features.records.db.RecordsDao;
import com.calsatec.jiliu.features.records.db.RecordsDatabase;
import com.calsatec.jiliu.features.records.db.RecordsDbModule_ProvideKnowledgeBasesDaoFactory;
import com.calsatec.jiliu.features.records.db.RecordsDbModule_ProvideOutputsDaoFactory;
import com.calsatec.jiliu.features.records.db.RecordsDbModule_ProvideRecordsDaoFactory;
import com.calsatec.jiliu.features.records.db.RecordsDbModule_ProvideRecordsDatabaseFactory;
import com.calsatec.jiliu.features.records.db.RecordsDbModule_ProvideSyncStateDaoFactory;
import com.calsatec.jiliu.features.records.db.RoomRecordsLocalStore;
import com.calsatec.jiliu.features.records.db.SyncStateDao;
import com.calsatec.jiliu.features.records.detail.RecordDetailViewModel;
import com.calsatec.jiliu.features.records.detail.RecordDetailViewModel_HiltModules;
import com.calsatec.jiliu.features.records.detail.RecordDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.records.detail.RecordDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.records.ingest.ContentResolverUploadFileReader;
import com.calsatec.jiliu.features.records.ingest.DefaultClientFetchSitesLoader;
import com.calsatec.jiliu.features.records.ingest.DefaultIngestRepository;
import com.calsatec.jiliu.features.records.ingest.DefaultUploadLimitsLoader;
import com.calsatec.jiliu.features.records.ingest.MediaMetadataDurationReader;
import com.calsatec.jiliu.features.records.ingest.OkHttpPageFetcher;
import com.calsatec.jiliu.features.records.media.MediaCacheModule_ProvideMediaCacheFactory;
import com.calsatec.jiliu.features.records.media.MediaCacheModule_ProvideMediaDataSourceFactoryFactory;
import com.calsatec.jiliu.features.records.media.MediaCacheModule_ProvideMediaPlaybackCacheFactory;
import com.calsatec.jiliu.features.records.media.MediaPlaybackCache;
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel;
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel_HiltModules;
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine;
import com.calsatec.jiliu.features.search.DefaultSearchRepository;
import com.calsatec.jiliu.features.search.SearchViewModel;
import com.calsatec.jiliu.features.search.SearchViewModel_HiltModules;
import com.calsatec.jiliu.features.search.SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.search.SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.settings.AppearanceStore;
import com.calsatec.jiliu.features.settings.AppearanceViewModel;
import com.calsatec.jiliu.features.settings.AppearanceViewModel_HiltModules;
import com.calsatec.jiliu.features.settings.AppearanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.settings.AppearanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.settings.CacheCleaner;
import com.calsatec.jiliu.features.settings.CacheCleanerModule_ProvideCacheCleanerFactory;
import com.calsatec.jiliu.features.settings.CacheSettingsViewModel;
import com.calsatec.jiliu.features.settings.CacheSettingsViewModel_HiltModules;
import com.calsatec.jiliu.features.settings.CacheSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.settings.CacheSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.settings.DefaultUserRepository;
import com.calsatec.jiliu.features.wiki.WikiPageViewModel;
import com.calsatec.jiliu.features.wiki.WikiPageViewModel_HiltModules;
import com.calsatec.jiliu.features.wiki.WikiPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calsatec.jiliu.features.wiki.WikiPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calsatec.jiliu.features.wiki.data.DefaultWikiRepository;
import com.calsatec.jiliu.networking.AndroidNetworkMonitor;
import com.calsatec.jiliu.networking.AndroidTokenStore;
import com.calsatec.jiliu.networking.ApiModule_ProvideAuthApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideBareAuthApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideBareOkHttpClientFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideBareRetrofitFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideChatApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideConnectionPoolFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideFeedbackApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideHomeApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideIngestApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideJsonFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideKnowledgeBasesApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideMetaApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideOkHttpClientFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideOutputsApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvidePlainOkHttpClientFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideRecordsApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideRetrofitFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideSseOkHttpClientFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideSyncApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideUsersApiFactory;
import com.calsatec.jiliu.networking.ApiModule_ProvideWikiApiFactory;
import com.calsatec.jiliu.networking.DefaultApiAssetUrl;
import com.calsatec.jiliu.networking.DefaultTokenRefresher;
import com.calsatec.jiliu.networking.DevEnvStore;
import com.calsatec.jiliu.networking.LegalUrls;
import com.calsatec.jiliu.networking.SessionManager;
import com.calsatec.jiliu.networking.SessionRecovery;
import com.calsatec.jiliu.networking.TokenAuthenticator;
import com.calsatec.jiliu.networking.download.DownloadModule_ProvideSourceFileStoreFactory;
import com.calsatec.jiliu.networking.download.SourceFileStore;
import com.calsatec.jiliu.networking.sse.SseClient;
import com.calsatec.jiliu.networking.sse.SseConnectionController;
import com.calsatec.jiliu.support.AppScopeModule_ProvideAppScopeFactory;
import com.calsatec.jiliu.support.KeystoreCrypto;
import com.calsatec.jiliu.support.crash.CrashConsentStore;
import com.calsatec.jiliu.support.crash.UmengCrashReporter;
import com.calsatec.jiliu.support.log.FileLogSink;
import com.calsatec.jiliu.support.log.LoggingModule_ProvideFileLogSinkFactory;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The raw Provider casts in the ViewModel map and the (T) casts in every switch are unchecked, so
 * the warnings are silenced once for the whole class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerJiLiuApplication_HiltComponents_SingletonC {
  // The only entry point is builder(), so nothing outside can create this holder type.
  private DaggerJiLiuApplication_HiltComponents_SingletonC() {
  }

  // Every call returns a separate Builder, and every successful build() makes a fully separate
  // graph. Two builds would therefore give two copies of every object that is meant to be single.
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * This is the only external input to the whole graph. Every switch case that needs a Context
     * gets the application context through this module.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException at once, so a null module fails here and not later
     * inside build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * The result is the root component that the application injects itself with. Every activity,
     * retained, service and ViewModel component is reached from it.
     */
    public JiLiuApplication_HiltComponents.SingletonC build() {
      // This throws if applicationContextModule(...) was never called. For example,
      // builder().build() fails here, while builder().applicationContextModule(m).build() runs the
      // SingletonCImpl constructor, which sets all 75 singleton providers without building any
      // object yet.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Creates the component for a view that sits inside a fragment. It holds all four ancestors so
  // the new component can reach fragment, activity, retained and singleton state.
  private static final class ViewWithFragmentCBuilder implements JiLiuApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // Rejects null at once with NullPointerException, so build() can only fail by the view never
      // being set.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public JiLiuApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws if view(...) was not called. A builder cannot produce a component without its view.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Same role as the fragment-hosted view builder, but for a view attached directly to an
  // activity, so it carries no fragment component.
  private static final class ViewCBuilder implements JiLiuApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public JiLiuApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Creates the per-ViewModel component. Its parent is the activity-retained component, not an
  // activity component, so ViewModels never receive activity-scoped objects.
  private static final class ViewModelCBuilder implements JiLiuApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Rejects a null handle here. The stored handle is later passed to every ViewModel
      // constructor that asks for one.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public JiLiuApplication_HiltComponents.ViewModelC build() {
      // Both inputs are mandatory, and a missing one throws here. The two setters may be called in
      // either order because only build() checks them.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Requires the SavedStateHandleHolder of the activity before build().
  private static final class ActivityRetainedCBuilder implements JiLiuApplication_HiltComponents.ActivityRetainedC.Builder {
    /**
     * The singleton is the only ancestor a retained component has. Its one required input is the
     * saved-state holder checked in build().
     */
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public JiLiuApplication_HiltComponents.ActivityRetainedC build() {
      // Throws if savedStateHandleHolder(...) was not called. The holder is passed on to the new
      // component's initialize step.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Creates a component for one Activity. The retained component is shared by every activity
  // component built from it.
  private static final class ActivityCBuilder implements JiLiuApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public JiLiuApplication_HiltComponents.ActivityC build() {
      // Throws without an Activity. The activity instance is accepted by the component constructor
      // but no binding here reads it.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Creates a component for one Fragment under an existing activity component. It passes all three
  // ancestors through so the fragment can delegate ViewModel factory lookups to its activity.
  private static final class FragmentCBuilder implements JiLiuApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public JiLiuApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Service components attach directly to the singleton. A service therefore sees singleton
  // bindings only, never activity or retained ones.
  private static final class ServiceCBuilder implements JiLiuApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public JiLiuApplication_HiltComponents.ServiceC build() {
      // Throws when service(...) was never called, matching the other builders' required-input
      // check.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Declares no bindings or injection methods of its own. It exists so the chain singleton →
  // retained → activity → fragment → view is complete for code that asks Hilt for this component.
  private static final class ViewWithFragmentCImpl extends JiLiuApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Like the fragment-hosted view component, but without a fragment ancestor. It adds no bindings.
  private static final class ViewCImpl extends JiLiuApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // One instance backs one ViewModel creation request. It stores the SavedStateHandle for that
  // request and 28 providers, one per ViewModel class the app registers.
  private static final class ViewModelCImpl extends JiLiuApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * This is shared by every ViewModel built through this component that takes a handle. Eleven
     * of the 28 kinds do: chat, the knowledge-base edit, detail, graph, outputs and records
     * screens, output create and detail, record detail, wiki page and legal web.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * Self-reference handed to each SwitchingProvider. This lets switch cases read
     * savedStateHandle and call outputDeleter() without an outer-class pointer.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * These providers are not wrapped in DoubleCheck, so each get() constructs a new ViewModel.
     * Keeping one instance is left to the Android ViewModel store.
     */
    Provider<AppearanceViewModel> appearanceViewModelProvider;

    Provider<AuthFlowViewModel> authFlowViewModelProvider;

    Provider<CacheSettingsViewModel> cacheSettingsViewModelProvider;

    Provider<ChatViewModel> chatViewModelProvider;

    Provider<CreateKnowledgeBaseViewModel> createKnowledgeBaseViewModelProvider;

    Provider<DeleteAccountViewModel> deleteAccountViewModelProvider;

    Provider<DevOptionsViewModel> devOptionsViewModelProvider;

    Provider<EditKnowledgeBaseViewModel> editKnowledgeBaseViewModelProvider;

    Provider<HelpFeedbackViewModel> helpFeedbackViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<KnowledgeBaseDetailViewModel> knowledgeBaseDetailViewModelProvider;

    Provider<KnowledgeBaseGraphViewModel> knowledgeBaseGraphViewModelProvider;

    Provider<KnowledgeBaseOutputsViewModel> knowledgeBaseOutputsViewModelProvider;

    Provider<KnowledgeBasePickerViewModel> knowledgeBasePickerViewModelProvider;

    Provider<KnowledgeBaseRecordsViewModel> knowledgeBaseRecordsViewModelProvider;

    Provider<KnowledgeBasesViewModel> knowledgeBasesViewModelProvider;

    Provider<MembershipViewModel> membershipViewModelProvider;

    Provider<OnboardingViewModel> onboardingViewModelProvider;

    Provider<OutputCreateViewModel> outputCreateViewModelProvider;

    Provider<OutputDetailViewModel> outputDetailViewModelProvider;

    Provider<OutputsViewModel> outputsViewModelProvider;

    Provider<ProfileViewModel> profileViewModelProvider;

    Provider<RecordDetailViewModel> recordDetailViewModelProvider;

    Provider<RecordsListViewModel> recordsListViewModelProvider;

    Provider<SearchViewModel> searchViewModelProvider;

    /**
     * SessionViewModel lives in this same package, which is why it and its key classes need no
     * import.
     */
    Provider<SessionViewModel> sessionViewModelProvider;

    Provider<WikiPageViewModel> wikiPageViewModelProvider;

    Provider<LegalWebViewModel> legalWebViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // Both initialize steps must finish before getHiltViewModelMap() is called, or the map would
      // hold null providers. The constructor runs them in order, and nothing reads the fields
      // until construction returns.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Builds a new OutputDeleter on every call from four singletons. Only the
     * OutputDetailViewModel case calls it, so each such ViewModel gets its own deleter object over
     * the shared repository, local store, sync engine and progress tracker.
     */
    private OutputDeleter outputDeleter() {
      return new OutputDeleter(singletonCImpl.defaultOutputsRepositoryProvider.get(), singletonCImpl.roomOutputsLocalStoreProvider.get(), singletonCImpl.recordsSyncEngineProvider.get(), singletonCImpl.outputProgressTrackerProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Each id must equal the matching case label in SwitchingProvider.get(). Ids 0–24 are set
      // here and 25–27 in initialize2, and a field paired with the wrong id would build the wrong
      // class behind a cast.
      this.appearanceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.authFlowViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.cacheSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.chatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.createKnowledgeBaseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.deleteAccountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.devOptionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.editKnowledgeBaseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.helpFeedbackViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.knowledgeBaseDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.knowledgeBaseGraphViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.knowledgeBaseOutputsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.knowledgeBasePickerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.knowledgeBaseRecordsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.knowledgeBasesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.membershipViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.outputCreateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.outputDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.outputsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.recordDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.recordsListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.searchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // This finishes the id range at 27, so the switch's default branch is reached only by an id
      // that no field uses.
      this.sessionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.wikiPageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.legalWebViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are class-name strings from the LazyMapKey holders, and LazyClassKeyMap matches a
      // Class lookup by its name, so no ViewModel class has to be loaded to build the map. For
      // example, a request for ChatViewModel.class finds chatViewModelProvider, whose id 3
      // constructs a ChatViewModel. The raw casts are needed because Provider<ChatViewModel> is
      // not a Provider<ViewModel>. Insertion order does not matter, but ImmutableMap.build()
      // throws on a duplicate key.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(28).put(AppearanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) appearanceViewModelProvider)).put(AuthFlowViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) authFlowViewModelProvider)).put(CacheSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) cacheSettingsViewModelProvider)).put(ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) chatViewModelProvider)).put(CreateKnowledgeBaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) createKnowledgeBaseViewModelProvider)).put(DeleteAccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) deleteAccountViewModelProvider)).put(DevOptionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) devOptionsViewModelProvider)).put(EditKnowledgeBaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) editKnowledgeBaseViewModelProvider)).put(HelpFeedbackViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) helpFeedbackViewModelProvider)).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeViewModelProvider)).put(LegalWebViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) legalWebViewModelProvider)).put(KnowledgeBaseDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) knowledgeBaseDetailViewModelProvider)).put(KnowledgeBaseGraphViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) knowledgeBaseGraphViewModelProvider)).put(KnowledgeBaseOutputsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) knowledgeBaseOutputsViewModelProvider)).put(KnowledgeBasePickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) knowledgeBasePickerViewModelProvider)).put(KnowledgeBaseRecordsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) knowledgeBaseRecordsViewModelProvider)).put(KnowledgeBasesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) knowledgeBasesViewModelProvider)).put(MembershipViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) membershipViewModelProvider)).put(OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) onboardingViewModelProvider)).put(OutputCreateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) outputCreateViewModelProvider)).put(OutputDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) outputDetailViewModelProvider)).put(OutputsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) outputsViewModelProvider)).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileViewModelProvider)).put(RecordDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) recordDetailViewModelProvider)).put(RecordsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) recordsListViewModelProvider)).put(SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) searchViewModelProvider)).put(SessionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sessionViewModelProvider)).put(WikiPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) wikiPageViewModelProvider)).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Always empty: no ViewModel in this graph is built through an assisted factory, so every
      // creation goes through the map above.
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * One class serves all 28 ViewModel bindings by switching on id. The three stored references
     * give each case access to singleton providers and to this component's handle and helpers.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction and always in 0–27 as assigned by initialize and initialize2.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.calsatec.jiliu.features.settings.AppearanceViewModel 
          return (T) new AppearanceViewModel(singletonCImpl.appearanceStoreProvider.get());

          case 1: // com.calsatec.jiliu.features.auth.AuthFlowViewModel 
          return (T) new AuthFlowViewModel(singletonCImpl.defaultAuthRepositoryProvider.get());

          case 2: // com.calsatec.jiliu.features.settings.CacheSettingsViewModel 
          return (T) new CacheSettingsViewModel(singletonCImpl.provideCacheCleanerProvider.get());

          case 3: // com.calsatec.jiliu.features.chat.ChatViewModel 
          // The first ChatViewModel in a process pulls in most of the network stack.
          // defaultChatRepository (48) asks for ChatApi (49), which needs Retrofit (12). Retrofit
          // needs the main OkHttpClient (13), and that client needs the token store (14 → 15), the
          // connection pool (2), DevEnvStore (16 → 5) and TokenAuthenticator (17 → 18 → 19 → 20 →
          // 21, 22, 23). Later ChatViewModels reuse all of these.
          return (T) new ChatViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.defaultChatRepositoryProvider.get(), singletonCImpl.sseClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 4: // com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel 
          return (T) new CreateKnowledgeBaseViewModel(singletonCImpl.defaultKnowledgeBasesRepositoryProvider.get(), singletonCImpl.knowledgeBasesSyncEngineProvider.get());

          case 5: // com.calsatec.jiliu.features.deleteaccount.DeleteAccountViewModel 
          return (T) new DeleteAccountViewModel(singletonCImpl.defaultDeleteAccountRepositoryProvider.get(), singletonCImpl.defaultAuthRepositoryProvider.get());

          case 6: // com.calsatec.jiliu.features.devoptions.DevOptionsViewModel 
          // DevOptionsViewModel receives the same token store, session manager and DevEnvStore
          // that the HTTP clients and DefaultApiAssetUrl read.
          return (T) new DevOptionsViewModel(singletonCImpl.devEnvStoreProvider.get(), singletonCImpl.androidTokenStoreProvider.get(), singletonCImpl.sessionManagerProvider.get());

          case 7: // com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel 
          return (T) new EditKnowledgeBaseViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.roomKnowledgeBasesLocalStoreProvider.get(), singletonCImpl.defaultKnowledgeBasesRepositoryProvider.get(), singletonCImpl.knowledgeBasesSyncEngineProvider.get());

          case 8: // com.calsatec.jiliu.features.feedback.HelpFeedbackViewModel 
          return (T) new HelpFeedbackViewModel(singletonCImpl.defaultFeedbackRepositoryProvider.get());

          case 9: // com.calsatec.jiliu.features.home.HomeViewModel 
          // Six dependencies, all singletons. HomeViewModel and MainActivity share one
          // DefaultSharedTextInbox, and it shares SessionManager and SessionRecovery with
          // SessionViewModel.
          return (T) new HomeViewModel(singletonCImpl.defaultClipboardPromptStoreProvider.get(), singletonCImpl.defaultSharedTextInboxProvider.get(), singletonCImpl.defaultAuthRepositoryProvider.get(), singletonCImpl.defaultUserRepositoryProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.sessionRecoveryProvider.get());

          case 10: // com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseDetailViewModel 
          // This ViewModel combines the knowledge-base local store, repository and sync engine
          // with the records sync engine. Every one is a process-wide instance.
          return (T) new KnowledgeBaseDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.roomKnowledgeBasesLocalStoreProvider.get(), singletonCImpl.defaultKnowledgeBasesRepositoryProvider.get(), singletonCImpl.knowledgeBasesSyncEngineProvider.get(), singletonCImpl.recordsSyncEngineProvider.get());

          case 11: // com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseGraphViewModel 
          return (T) new KnowledgeBaseGraphViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.defaultKnowledgeBaseDetailRepositoryProvider.get());

          case 12: // com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseOutputsViewModel 
          return (T) new KnowledgeBaseOutputsViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.defaultOutputsRepositoryProvider.get(), singletonCImpl.sseClientProvider.get(), singletonCImpl.outputProgressTrackerProvider.get());

          case 13: // com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel 
          // The picker reads both knowledge-base and record stores and both sync engines. All four
          // are the same objects the list screens use, so changes made through one are visible to
          // the others.
          return (T) new KnowledgeBasePickerViewModel(singletonCImpl.roomKnowledgeBasesLocalStoreProvider.get(), singletonCImpl.knowledgeBasesSyncEngineProvider.get(), singletonCImpl.recordsSyncEngineProvider.get(), singletonCImpl.roomRecordsLocalStoreProvider.get(), singletonCImpl.defaultRecordsRepositoryProvider.get());

          case 14: // com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseRecordsViewModel 
          return (T) new KnowledgeBaseRecordsViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.defaultKnowledgeBaseDetailRepositoryProvider.get(), singletonCImpl.sseClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 15: // com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel 
          return (T) new KnowledgeBasesViewModel(singletonCImpl.roomKnowledgeBasesLocalStoreProvider.get(), singletonCImpl.knowledgeBasesSyncEngineProvider.get());

          case 16: // com.calsatec.jiliu.features.membership.MembershipViewModel 
          return (T) new MembershipViewModel(singletonCImpl.defaultMembershipRepositoryProvider.get());

          case 17: // com.calsatec.jiliu.features.onboarding.OnboardingViewModel 
          return (T) new OnboardingViewModel(singletonCImpl.defaultOnboardingRepositoryProvider.get());

          case 18: // com.calsatec.jiliu.features.outputs.create.OutputCreateViewModel 
          return (T) new OutputCreateViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.defaultOutputsRepositoryProvider.get(), singletonCImpl.defaultApiAssetUrlProvider.get());

          case 19: // com.calsatec.jiliu.features.outputs.detail.OutputDetailViewModel 
          // The last argument is a new OutputDeleter built per ViewModel. All other arguments are
          // shared singletons, including the progress tracker also injected into MainActivity.
          return (T) new OutputDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.defaultOutputsRepositoryProvider.get(), singletonCImpl.sseClientProvider.get(), singletonCImpl.provideJsonProvider.get(), singletonCImpl.outputProgressTrackerProvider.get(), viewModelCImpl.outputDeleter());

          case 20: // com.calsatec.jiliu.features.outputs.OutputsViewModel 
          return (T) new OutputsViewModel(singletonCImpl.roomOutputsLocalStoreProvider.get(), singletonCImpl.roomRecordsLocalStoreProvider.get(), singletonCImpl.defaultOutputsRepositoryProvider.get(), singletonCImpl.recordsSyncEngineProvider.get(), singletonCImpl.outputProgressTrackerProvider.get());

          case 21: // com.calsatec.jiliu.features.profile.ProfileViewModel 
          // A new SystemCurrentYearProvider is made for each ProfileViewModel because no binding
          // caches it.
          return (T) new ProfileViewModel(singletonCImpl.defaultProfileRepositoryProvider.get(), new SystemCurrentYearProvider());

          case 22: // com.calsatec.jiliu.features.records.detail.RecordDetailViewModel 
          return (T) new RecordDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.roomRecordsLocalStoreProvider.get(), singletonCImpl.defaultRecordsRepositoryProvider.get(), singletonCImpl.recordsSyncEngineProvider.get(), singletonCImpl.provideJsonProvider.get(), singletonCImpl.sseClientProvider.get(), singletonCImpl.provideSourceFileStoreProvider.get(), singletonCImpl.frescoImageCacheProvider.get());

          case 23: // com.calsatec.jiliu.features.records.RecordsListViewModel 
          // This case has the most arguments here, ten, covering the local store, sync, ingest,
          // file reading, media duration, fetch-site and upload-limit loaders, user repository and
          // Json.
          return (T) new RecordsListViewModel(singletonCImpl.roomRecordsLocalStoreProvider.get(), singletonCImpl.defaultRecordsRepositoryProvider.get(), singletonCImpl.recordsSyncEngineProvider.get(), singletonCImpl.defaultIngestRepositoryProvider.get(), singletonCImpl.contentResolverUploadFileReaderProvider.get(), singletonCImpl.mediaMetadataDurationReaderProvider.get(), singletonCImpl.defaultClientFetchSitesLoaderProvider.get(), singletonCImpl.defaultUploadLimitsLoaderProvider.get(), singletonCImpl.defaultUserRepositoryProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 24: // com.calsatec.jiliu.features.search.SearchViewModel 
          return (T) new SearchViewModel(singletonCImpl.defaultSearchRepositoryProvider.get(), singletonCImpl.defaultOutputsRepositoryProvider.get());

          case 25: // com.calsatec.jiliu.app.SessionViewModel 
          // The same SessionManager, token store and DefaultTokenRefresher serve the HTTP
          // authentication path, so session state seen here matches what requests use.
          return (T) new SessionViewModel(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.androidTokenStoreProvider.get(), singletonCImpl.defaultTokenRefresherProvider.get(), singletonCImpl.sessionRecoveryProvider.get());

          case 26: // com.calsatec.jiliu.features.wiki.WikiPageViewModel 
          return (T) new WikiPageViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.defaultWikiRepositoryProvider.get());

          case 27: // com.calsatec.jiliu.features.legal.LegalWebViewModel 
          // LegalUrls reads DevEnvStore, and the ViewModel gets its arguments from the
          // SavedStateHandle.
          return (T) new LegalWebViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.legalUrlsProvider.get());

          // Reached only for an id with no case. Adding a ViewModel needs a field, an id in an
          // initialize step, a case here and entries in both key maps.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Retained component shared by all activity components built from it. Its only binding is the
  // retained lifecycle.
  private static final class ActivityRetainedCImpl extends JiLiuApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes getActivityRetainedLifecycle() return one object per retained component.
      // A separate retained component gets its own.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call makes a new ActivityCBuilder, but all the activity components it produces share
      // this retained component and its lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Id 0 is the only binding this component creates itself. Any other id fails with
        // AssertionError.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Holds only the singleton and declares no service-specific bindings or injection methods.
  private static final class ServiceCImpl extends JiLiuApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  // Fragment component. It adds no bindings and mainly forwards ViewModel creation to its activity
  // and builds child view components.
  private static final class FragmentCImpl extends JiLiuApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegating to the activity means fragment ViewModels are resolved with the same key set
      // and builder chain as activity ViewModels.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Child view components receive this fragment and its ancestors, so a view can walk back up
      // to the singleton.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Activity component. It injects MainActivity and creates the ViewModel factory and the fragment
  // and view builders.
  private static final class ActivityCImpl extends JiLiuApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Injects seven singleton fields into MainActivity through the helper below.
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a new factory that pairs a newly built key map with a fresh
      // ViewModelCBuilder. Each ViewModel the factory creates gets its own ViewModelCImpl built
      // from that builder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Lists the same 28 classes as getHiltViewModelMap, under KeyModule rather than BindsModule
      // keys. This map marks which classes Hilt manages, while the other map holds the providers
      // that build them, so the two must stay in step.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(28).put(AppearanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppearanceViewModel_HiltModules.KeyModule.provide()).put(AuthFlowViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AuthFlowViewModel_HiltModules.KeyModule.provide()).put(CacheSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CacheSettingsViewModel_HiltModules.KeyModule.provide()).put(ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ChatViewModel_HiltModules.KeyModule.provide()).put(CreateKnowledgeBaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CreateKnowledgeBaseViewModel_HiltModules.KeyModule.provide()).put(DeleteAccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DeleteAccountViewModel_HiltModules.KeyModule.provide()).put(DevOptionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DevOptionsViewModel_HiltModules.KeyModule.provide()).put(EditKnowledgeBaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EditKnowledgeBaseViewModel_HiltModules.KeyModule.provide()).put(HelpFeedbackViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HelpFeedbackViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(LegalWebViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LegalWebViewModel_HiltModules.KeyModule.provide()).put(KnowledgeBaseDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KnowledgeBaseDetailViewModel_HiltModules.KeyModule.provide()).put(KnowledgeBaseGraphViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KnowledgeBaseGraphViewModel_HiltModules.KeyModule.provide()).put(KnowledgeBaseOutputsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KnowledgeBaseOutputsViewModel_HiltModules.KeyModule.provide()).put(KnowledgeBasePickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KnowledgeBasePickerViewModel_HiltModules.KeyModule.provide()).put(KnowledgeBaseRecordsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KnowledgeBaseRecordsViewModel_HiltModules.KeyModule.provide()).put(KnowledgeBasesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KnowledgeBasesViewModel_HiltModules.KeyModule.provide()).put(MembershipViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MembershipViewModel_HiltModules.KeyModule.provide()).put(OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnboardingViewModel_HiltModules.KeyModule.provide()).put(OutputCreateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OutputCreateViewModel_HiltModules.KeyModule.provide()).put(OutputDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OutputDetailViewModel_HiltModules.KeyModule.provide()).put(OutputsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OutputsViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(RecordDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RecordDetailViewModel_HiltModules.KeyModule.provide()).put(RecordsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RecordsListViewModel_HiltModules.KeyModule.provide()).put(SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SearchViewModel_HiltModules.KeyModule.provide()).put(SessionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SessionViewModel_HiltModules.KeyModule.provide()).put(WikiPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, WikiPageViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder each time. Its components hang off this activity's retained
      // component, not the activity itself.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    private MainActivity injectMainActivity2(MainActivity instance) {
      // The first get() on each provider builds its whole dependency chain. For example,
      // recordsSyncEngine pulls in the records and outputs repositories, the Room database and
      // stores, the session manager, the SSE client and the app scope. Later activities reuse
      // these instances.
      MainActivity_MembersInjector.injectAppearanceStore(instance, singletonCImpl.appearanceStoreProvider.get());
      MainActivity_MembersInjector.injectRecordsSyncEngine(instance, singletonCImpl.recordsSyncEngineProvider.get());
      MainActivity_MembersInjector.injectKnowledgeBasesSyncEngine(instance, singletonCImpl.knowledgeBasesSyncEngineProvider.get());
      MainActivity_MembersInjector.injectOutputProgressTracker(instance, singletonCImpl.outputProgressTrackerProvider.get());
      MainActivity_MembersInjector.injectSseConnectionController(instance, singletonCImpl.sseConnectionControllerProvider.get());
      MainActivity_MembersInjector.injectSharedTextInbox(instance, singletonCImpl.defaultSharedTextInboxProvider.get());
      // NewAccountCatchUp is built from both sync engines, the session manager and the app scope.
      // MainActivity receives the one shared instance.
      MainActivity_MembersInjector.injectNewAccountCatchUp(instance, singletonCImpl.newAccountCatchUpProvider.get());
      return instance;
    }
  }

  // Root component that owns all 75 memoized providers. Child components reach shared objects only
  // through this instance.
  private static final class SingletonCImpl extends JiLiuApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * This log sink is shared by JiLiuApplication and DefaultLogArchiver, so the archiver reads
     * the sink the app writes to.
     */
    Provider<FileLogSink> provideFileLogSinkProvider;

    /**
     * One pool is shared by the plain, bare, main and SSE OkHttp clients.
     */
    Provider<ConnectionPool> provideConnectionPoolProvider;

    /**
     * This client is built only from the pool: no token store, DevEnvStore or authenticator. It
     * serves the log sink's app, source-file downloads, feedback, ingest and page fetching.
     */
    Provider<OkHttpClient> providePlainOkHttpClientProvider;

    Provider<UmengCrashReporter> umengCrashReporterProvider;

    Provider<CrashConsentStore> crashConsentStoreProvider;

    Provider<CoroutineScope> provideAppScopeProvider;

    Provider<SimpleCache> provideMediaCacheProvider;

    Provider<DataSource.Factory> provideMediaDataSourceFactoryProvider;

    Provider<AppearanceStore> appearanceStoreProvider;

    Provider<KeystoreCrypto> keystoreCryptoProvider;

    Provider<AndroidTokenStore> androidTokenStoreProvider;

    Provider<DevEnvStore> devEnvStoreProvider;

    /**
     * This client takes the token store, the pool and DevEnvStore but no TokenAuthenticator. The
     * token refresher's AuthApi runs on it.
     */
    Provider<OkHttpClient> provideBareOkHttpClientProvider;

    Provider<Json> provideJsonProvider;

    Provider<Retrofit> provideBareRetrofitProvider;

    Provider<AuthApi> provideBareAuthApiProvider;

    Provider<SessionManager> sessionManagerProvider;

    Provider<DefaultTokenRefresher> defaultTokenRefresherProvider;

    Provider<TokenAuthenticator> tokenAuthenticatorProvider;

    /**
     * This is the main client: the bare client's inputs plus TokenAuthenticator. The main
     * Retrofit, and through it every API except the bare AuthApi, runs on this client.
     */
    Provider<OkHttpClient> provideOkHttpClientProvider;

    Provider<Retrofit> provideRetrofitProvider;

    Provider<RecordsApi> provideRecordsApiProvider;

    Provider<SyncApi> provideSyncApiProvider;

    Provider<DefaultRecordsRepository> defaultRecordsRepositoryProvider;

    Provider<OutputsApi> provideOutputsApiProvider;

    Provider<MetaApi> provideMetaApiProvider;

    Provider<DefaultOutputsRepository> defaultOutputsRepositoryProvider;

    Provider<RecordsDatabase> provideRecordsDatabaseProvider;

    Provider<RoomRecordsLocalStore> roomRecordsLocalStoreProvider;

    Provider<RoomOutputsLocalStore> roomOutputsLocalStoreProvider;

    /**
     * The SSE client takes the same four inputs as the main client. It is handed to SseClient as a
     * provider rather than an instance.
     */
    Provider<OkHttpClient> provideSseOkHttpClientProvider;

    Provider<AndroidNetworkMonitor> androidNetworkMonitorProvider;

    Provider<SseClient> sseClientProvider;

    Provider<RecordsSyncEngine> recordsSyncEngineProvider;

    Provider<KnowledgeBasesApi> provideKnowledgeBasesApiProvider;

    Provider<DefaultKnowledgeBasesRepository> defaultKnowledgeBasesRepositoryProvider;

    Provider<RoomKnowledgeBasesLocalStore> roomKnowledgeBasesLocalStoreProvider;

    Provider<KnowledgeBasesSyncEngine> knowledgeBasesSyncEngineProvider;

    Provider<OutputProgressTracker> outputProgressTrackerProvider;

    Provider<SseConnectionController> sseConnectionControllerProvider;

    Provider<DefaultSharedTextInbox> defaultSharedTextInboxProvider;

    Provider<NewAccountCatchUp> newAccountCatchUpProvider;

    Provider<AuthApi> provideAuthApiProvider;

    Provider<DefaultAuthRepository> defaultAuthRepositoryProvider;

    Provider<FrescoImageCache> frescoImageCacheProvider;

    Provider<SourceFileStore> provideSourceFileStoreProvider;

    Provider<MediaPlaybackCache> provideMediaPlaybackCacheProvider;

    Provider<CacheCleaner> provideCacheCleanerProvider;

    Provider<ChatApi> provideChatApiProvider;

    Provider<DefaultChatRepository> defaultChatRepositoryProvider;

    Provider<DefaultDeleteAccountRepository> defaultDeleteAccountRepositoryProvider;

    Provider<UsersApi> provideUsersApiProvider;

    Provider<FeedbackApi> provideFeedbackApiProvider;

    Provider<ContentResolverUploadFileReader> contentResolverUploadFileReaderProvider;

    Provider<DefaultLogArchiver> defaultLogArchiverProvider;

    Provider<DefaultFeedbackRepository> defaultFeedbackRepositoryProvider;

    Provider<DefaultClipboardPromptStore> defaultClipboardPromptStoreProvider;

    Provider<DefaultUserRepository> defaultUserRepositoryProvider;

    Provider<SessionRecovery> sessionRecoveryProvider;

    Provider<DefaultKnowledgeBaseDetailRepository> defaultKnowledgeBaseDetailRepositoryProvider;

    Provider<DefaultMembershipRepository> defaultMembershipRepositoryProvider;

    Provider<DefaultOnboardingRepository> defaultOnboardingRepositoryProvider;

    Provider<DefaultApiAssetUrl> defaultApiAssetUrlProvider;

    Provider<DefaultProfileRepository> defaultProfileRepositoryProvider;

    Provider<IngestApi> provideIngestApiProvider;

    Provider<DefaultClientFetchSitesLoader> defaultClientFetchSitesLoaderProvider;

    Provider<OkHttpPageFetcher> okHttpPageFetcherProvider;

    Provider<DefaultIngestRepository> defaultIngestRepositoryProvider;

    Provider<MediaMetadataDurationReader> mediaMetadataDurationReaderProvider;

    Provider<DefaultUploadLimitsLoader> defaultUploadLimitsLoaderProvider;

    Provider<HomeApi> provideHomeApiProvider;

    Provider<DefaultSearchRepository> defaultSearchRepositoryProvider;

    Provider<WikiApi> provideWikiApiProvider;

    Provider<DefaultWikiRepository> defaultWikiRepositoryProvider;

    Provider<LegalUrls> legalUrlsProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // The three initialize steps must all run here, in order, before the instance is returned.
      // Every provider field is then non-null before the first get(), since DoubleCheck builds
      // nothing until asked.
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);

    }

    private RecordsDao recordsDao() {
      // These accessors are not cached: each call asks the module for a DAO from the single
      // memoized RecordsDatabase.
      return RecordsDbModule_ProvideRecordsDaoFactory.provideRecordsDao(provideRecordsDatabaseProvider.get());
    }

    private OutputsDao outputsDao() {
      return RecordsDbModule_ProvideOutputsDaoFactory.provideOutputsDao(provideRecordsDatabaseProvider.get());
    }

    private SyncStateDao syncStateDao() {
      return RecordsDbModule_ProvideSyncStateDaoFactory.provideSyncStateDao(provideRecordsDatabaseProvider.get());
    }

    private KnowledgeBasesDao knowledgeBasesDao() {
      // Knowledge-base data uses the same RecordsDatabase as records, outputs and sync state.
      return RecordsDbModule_ProvideKnowledgeBasesDaoFactory.provideKnowledgeBasesDao(provideRecordsDatabaseProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Field order and id order differ; for example, the connection pool gets id 2 before the
      // plain client's id 1. Order here does not matter because no get() runs during construction,
      // but each id must match its case in SwitchingProvider.get().
      this.provideFileLogSinkProvider = DoubleCheck.provider(new SwitchingProvider<FileLogSink>(singletonCImpl, 0));
      this.provideConnectionPoolProvider = DoubleCheck.provider(new SwitchingProvider<ConnectionPool>(singletonCImpl, 2));
      this.providePlainOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 1));
      this.umengCrashReporterProvider = DoubleCheck.provider(new SwitchingProvider<UmengCrashReporter>(singletonCImpl, 3));
      this.crashConsentStoreProvider = DoubleCheck.provider(new SwitchingProvider<CrashConsentStore>(singletonCImpl, 4));
      this.provideAppScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 5));
      this.provideMediaCacheProvider = DoubleCheck.provider(new SwitchingProvider<SimpleCache>(singletonCImpl, 7));
      this.provideMediaDataSourceFactoryProvider = DoubleCheck.provider(new SwitchingProvider<DataSource.Factory>(singletonCImpl, 6));
      this.appearanceStoreProvider = DoubleCheck.provider(new SwitchingProvider<AppearanceStore>(singletonCImpl, 8));
      this.keystoreCryptoProvider = DoubleCheck.provider(new SwitchingProvider<KeystoreCrypto>(singletonCImpl, 15));
      this.androidTokenStoreProvider = DoubleCheck.provider(new SwitchingProvider<AndroidTokenStore>(singletonCImpl, 14));
      this.devEnvStoreProvider = DoubleCheck.provider(new SwitchingProvider<DevEnvStore>(singletonCImpl, 16));
      this.provideBareOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 21));
      this.provideJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 22));
      this.provideBareRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 20));
      // The bare AuthApi (id 19) and the main AuthApi (id 43) are separate bindings of the same
      // type, built on different Retrofit instances.
      this.provideBareAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 19));
      this.sessionManagerProvider = DoubleCheck.provider(new SwitchingProvider<SessionManager>(singletonCImpl, 23));
      this.defaultTokenRefresherProvider = DoubleCheck.provider(new SwitchingProvider<DefaultTokenRefresher>(singletonCImpl, 18));
      // TokenAuthenticator depends on DefaultTokenRefresher, which uses the bare AuthApi. The main
      // client, which holds the authenticator, is therefore never needed to build its own
      // refresher.
      this.tokenAuthenticatorProvider = DoubleCheck.provider(new SwitchingProvider<TokenAuthenticator>(singletonCImpl, 17));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 13));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 12));
      this.provideRecordsApiProvider = DoubleCheck.provider(new SwitchingProvider<RecordsApi>(singletonCImpl, 11));
      this.provideSyncApiProvider = DoubleCheck.provider(new SwitchingProvider<SyncApi>(singletonCImpl, 24));
      this.defaultRecordsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultRecordsRepository>(singletonCImpl, 10));
      this.provideOutputsApiProvider = DoubleCheck.provider(new SwitchingProvider<OutputsApi>(singletonCImpl, 26));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.provideMetaApiProvider = DoubleCheck.provider(new SwitchingProvider<MetaApi>(singletonCImpl, 27));
      this.defaultOutputsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultOutputsRepository>(singletonCImpl, 25));
      this.provideRecordsDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<RecordsDatabase>(singletonCImpl, 29));
      this.roomRecordsLocalStoreProvider = DoubleCheck.provider(new SwitchingProvider<RoomRecordsLocalStore>(singletonCImpl, 28));
      this.roomOutputsLocalStoreProvider = DoubleCheck.provider(new SwitchingProvider<RoomOutputsLocalStore>(singletonCImpl, 30));
      this.provideSseOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 32));
      this.androidNetworkMonitorProvider = DoubleCheck.provider(new SwitchingProvider<AndroidNetworkMonitor>(singletonCImpl, 33));
      this.sseClientProvider = DoubleCheck.provider(new SwitchingProvider<SseClient>(singletonCImpl, 31));
      // RecordsSyncEngine keeps id 9 even though its field is assigned in the second step. Its
      // dependencies are read only when it is first built.
      this.recordsSyncEngineProvider = DoubleCheck.provider(new SwitchingProvider<RecordsSyncEngine>(singletonCImpl, 9));
      this.provideKnowledgeBasesApiProvider = DoubleCheck.provider(new SwitchingProvider<KnowledgeBasesApi>(singletonCImpl, 36));
      this.defaultKnowledgeBasesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultKnowledgeBasesRepository>(singletonCImpl, 35));
      this.roomKnowledgeBasesLocalStoreProvider = DoubleCheck.provider(new SwitchingProvider<RoomKnowledgeBasesLocalStore>(singletonCImpl, 37));
      this.knowledgeBasesSyncEngineProvider = DoubleCheck.provider(new SwitchingProvider<KnowledgeBasesSyncEngine>(singletonCImpl, 34));
      this.outputProgressTrackerProvider = DoubleCheck.provider(new SwitchingProvider<OutputProgressTracker>(singletonCImpl, 38));
      this.sseConnectionControllerProvider = DoubleCheck.provider(new SwitchingProvider<SseConnectionController>(singletonCImpl, 39));
      this.defaultSharedTextInboxProvider = DoubleCheck.provider(new SwitchingProvider<DefaultSharedTextInbox>(singletonCImpl, 40));
      this.newAccountCatchUpProvider = DoubleCheck.provider(new SwitchingProvider<NewAccountCatchUp>(singletonCImpl, 41));
      this.provideAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 43));
      // DefaultAuthRepository (42) uses the main AuthApi from id 43, set just above, and the bare
      // AuthApi from id 19.
      this.defaultAuthRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultAuthRepository>(singletonCImpl, 42));
      this.frescoImageCacheProvider = DoubleCheck.provider(new SwitchingProvider<FrescoImageCache>(singletonCImpl, 45));
      this.provideSourceFileStoreProvider = DoubleCheck.provider(new SwitchingProvider<SourceFileStore>(singletonCImpl, 46));
      this.provideMediaPlaybackCacheProvider = DoubleCheck.provider(new SwitchingProvider<MediaPlaybackCache>(singletonCImpl, 47));
      // CacheCleaner (44) draws on the image cache, source file store and media playback cache,
      // all assigned just before it.
      this.provideCacheCleanerProvider = DoubleCheck.provider(new SwitchingProvider<CacheCleaner>(singletonCImpl, 44));
      this.provideChatApiProvider = DoubleCheck.provider(new SwitchingProvider<ChatApi>(singletonCImpl, 49));
      this.defaultChatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultChatRepository>(singletonCImpl, 48));
    }

    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.provideUsersApiProvider = DoubleCheck.provider(new SwitchingProvider<UsersApi>(singletonCImpl, 51));
      this.defaultDeleteAccountRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultDeleteAccountRepository>(singletonCImpl, 50));
      this.provideFeedbackApiProvider = DoubleCheck.provider(new SwitchingProvider<FeedbackApi>(singletonCImpl, 53));
      this.contentResolverUploadFileReaderProvider = DoubleCheck.provider(new SwitchingProvider<ContentResolverUploadFileReader>(singletonCImpl, 54));
      this.defaultLogArchiverProvider = DoubleCheck.provider(new SwitchingProvider<DefaultLogArchiver>(singletonCImpl, 55));
      this.defaultFeedbackRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultFeedbackRepository>(singletonCImpl, 52));
      this.defaultClipboardPromptStoreProvider = DoubleCheck.provider(new SwitchingProvider<DefaultClipboardPromptStore>(singletonCImpl, 56));
      this.defaultUserRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultUserRepository>(singletonCImpl, 57));
      // SessionRecovery reuses the refresher and network monitor from the HTTP and SSE stacks, so
      // it acts on the same session state.
      this.sessionRecoveryProvider = DoubleCheck.provider(new SwitchingProvider<SessionRecovery>(singletonCImpl, 58));
      this.defaultKnowledgeBaseDetailRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultKnowledgeBaseDetailRepository>(singletonCImpl, 59));
      this.defaultMembershipRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultMembershipRepository>(singletonCImpl, 60));
      this.defaultOnboardingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultOnboardingRepository>(singletonCImpl, 61));
      this.defaultApiAssetUrlProvider = DoubleCheck.provider(new SwitchingProvider<DefaultApiAssetUrl>(singletonCImpl, 62));
      this.defaultProfileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultProfileRepository>(singletonCImpl, 63));
      this.provideIngestApiProvider = DoubleCheck.provider(new SwitchingProvider<IngestApi>(singletonCImpl, 65));
      this.defaultClientFetchSitesLoaderProvider = DoubleCheck.provider(new SwitchingProvider<DefaultClientFetchSitesLoader>(singletonCImpl, 66));
      this.okHttpPageFetcherProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpPageFetcher>(singletonCImpl, 67));
      this.defaultIngestRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultIngestRepository>(singletonCImpl, 64));
      this.mediaMetadataDurationReaderProvider = DoubleCheck.provider(new SwitchingProvider<MediaMetadataDurationReader>(singletonCImpl, 68));
      this.defaultUploadLimitsLoaderProvider = DoubleCheck.provider(new SwitchingProvider<DefaultUploadLimitsLoader>(singletonCImpl, 69));
      this.provideHomeApiProvider = DoubleCheck.provider(new SwitchingProvider<HomeApi>(singletonCImpl, 71));
      this.defaultSearchRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultSearchRepository>(singletonCImpl, 70));
      this.provideWikiApiProvider = DoubleCheck.provider(new SwitchingProvider<WikiApi>(singletonCImpl, 73));
      this.defaultWikiRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultWikiRepository>(singletonCImpl, 72));
      // LegalUrls is the last provider, id 74. With it, ids 0 through 74 are all assigned exactly
      // once across the three steps.
      this.legalUrlsProvider = DoubleCheck.provider(new SwitchingProvider<LegalUrls>(singletonCImpl, 74));
    }

    @Override
    public void injectJiLiuApplication(JiLiuApplication jiLiuApplication) {
      // Field-injects JiLiuApplication. It should be called once, early, because it triggers the
      // first build of the log sink, plain client, crash reporter, consent store and app scope.
      injectJiLiuApplication2(jiLiuApplication);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Always empty: no module contributes to this set, so Hilt keeps its default fragment
      // context behaviour.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call gives a new builder. Every retained component it yields shares this singleton.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Service components are built directly off the singleton.
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public DataSource.Factory mediaDataSourceFactory() {
      // Exposes the memoized media DataSource.Factory on the root component, so code holding the
      // component gets the same instance that is backed by the single SimpleCache.
      return provideMediaDataSourceFactoryProvider.get();
    }

    private JiLiuApplication injectJiLiuApplication2(JiLiuApplication instance) {
      // These five singletons are built in call order on first injection. The plain client builds
      // the connection pool first because it depends on it.
      JiLiuApplication_MembersInjector.injectFileLogSink(instance, provideFileLogSinkProvider.get());
      JiLiuApplication_MembersInjector.injectPlainOkHttpClient(instance, providePlainOkHttpClientProvider.get());
      JiLiuApplication_MembersInjector.injectCrashReporter(instance, umengCrashReporterProvider.get());
      JiLiuApplication_MembersInjector.injectCrashConsentStore(instance, crashConsentStoreProvider.get());
      JiLiuApplication_MembersInjector.injectAppScope(instance, provideAppScopeProvider.get());
      return instance;
    }

    /**
     * One class backs all 75 singleton bindings. Each instance is wrapped in DoubleCheck at
     * assignment, so get() here runs at most once per id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case builds one object, reading dependencies through other memoized providers.
        // Requesting one binding can therefore build a long chain the first time and nothing
        // afterwards.
        switch (id) {
          case 0: // com.calsatec.jiliu.support.log.FileLogSink 
          // The log sink writes through the application context from ApplicationContextModule.
          return (T) LoggingModule_ProvideFileLogSinkFactory.provideFileLogSink(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // okhttp3.OkHttpClient 
          // The plain client gets the shared pool, so even unauthenticated requests reuse its
          // connections.
          return (T) ApiModule_ProvidePlainOkHttpClientFactory.providePlainOkHttpClient(singletonCImpl.provideConnectionPoolProvider.get());

          case 2: // okhttp3.ConnectionPool 
          return (T) ApiModule_ProvideConnectionPoolFactory.provideConnectionPool();

          case 3: // com.calsatec.jiliu.support.crash.UmengCrashReporter 
          return (T) new UmengCrashReporter();

          case 4: // com.calsatec.jiliu.support.crash.CrashConsentStore 
          return (T) new CrashConsentStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // kotlinx.coroutines.CoroutineScope 
          return (T) AppScopeModule_ProvideAppScopeFactory.provideAppScope();

          case 6: // androidx.media3.datasource.DataSource.Factory 
          // The media DataSource.Factory and MediaPlaybackCache (case 47) both get the single
          // SimpleCache from case 7, so playback and cache clearing act on the same cache.
          return (T) MediaCacheModule_ProvideMediaDataSourceFactoryFactory.provideMediaDataSourceFactory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideMediaCacheProvider.get());

          case 7: // androidx.media3.datasource.cache.SimpleCache 
          return (T) MediaCacheModule_ProvideMediaCacheFactory.provideMediaCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // com.calsatec.jiliu.features.settings.AppearanceStore 
          // AppearanceStore gets the application context and the shared app scope, as DevEnvStore
          // does in case 16.
          return (T) new AppearanceStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAppScopeProvider.get());

          case 9: // com.calsatec.jiliu.features.records.sync.RecordsSyncEngine 
          // Seven dependencies, including both repositories, both Room stores, the session
          // manager, the SSE client and the app scope. KnowledgeBasePickerViewModel,
          // OutputsViewModel and NewAccountCatchUp all receive this one engine.
          return (T) new RecordsSyncEngine(singletonCImpl.defaultRecordsRepositoryProvider.get(), singletonCImpl.defaultOutputsRepositoryProvider.get(), singletonCImpl.roomRecordsLocalStoreProvider.get(), singletonCImpl.roomOutputsLocalStoreProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.sseClientProvider.get(), singletonCImpl.provideAppScopeProvider.get());

          case 10: // com.calsatec.jiliu.features.records.data.DefaultRecordsRepository 
          return (T) new DefaultRecordsRepository(singletonCImpl.provideRecordsApiProvider.get(), singletonCImpl.provideSyncApiProvider.get());

          case 11: // com.calsatec.jiliu.api.apis.RecordsApi 
          // All API interfaces built on the main Retrofit share one client and one Json. Only the
          // bare AuthApi (case 19) uses the other Retrofit.
          return (T) ApiModule_ProvideRecordsApiFactory.provideRecordsApi(singletonCImpl.provideRetrofitProvider.get());

          case 12: // retrofit2.Retrofit 
          return (T) ApiModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 13: // okhttp3.OkHttpClient 
          // The main client takes four inputs: the token store, the shared pool, DevEnvStore and
          // TokenAuthenticator.
          return (T) ApiModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.androidTokenStoreProvider.get(), singletonCImpl.provideConnectionPoolProvider.get(), singletonCImpl.devEnvStoreProvider.get(), singletonCImpl.tokenAuthenticatorProvider.get());

          case 14: // com.calsatec.jiliu.networking.AndroidTokenStore 
          // The token store receives the shared KeystoreCrypto from case 15 together with the
          // application context.
          return (T) new AndroidTokenStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.keystoreCryptoProvider.get());

          case 15: // com.calsatec.jiliu.support.KeystoreCrypto 
          return (T) new KeystoreCrypto();

          case 16: // com.calsatec.jiliu.networking.DevEnvStore 
          return (T) new DevEnvStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAppScopeProvider.get());

          case 17: // com.calsatec.jiliu.networking.TokenAuthenticator 
          // Building the authenticator builds the refresher, which needs the bare AuthApi, bare
          // Retrofit and bare client. None of these depend on the authenticator, so this chain
          // never loops back into case 13.
          return (T) new TokenAuthenticator(singletonCImpl.defaultTokenRefresherProvider.get());

          case 18: // com.calsatec.jiliu.networking.DefaultTokenRefresher 
          // The refresher shares the token store and session manager with DevOptions,
          // SessionViewModel and SessionRecovery, so a refreshed token is seen by all of them.
          return (T) new DefaultTokenRefresher(singletonCImpl.provideBareAuthApiProvider.get(), singletonCImpl.androidTokenStoreProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideAppScopeProvider.get());

          case 19: // com.calsatec.jiliu.api.apis.AuthApi 
          return (T) ApiModule_ProvideBareAuthApiFactory.provideBareAuthApi(singletonCImpl.provideBareRetrofitProvider.get());

          case 20: // retrofit2.Retrofit 
          // The bare Retrofit shares the Json from case 22 with the main Retrofit, so both encode
          // and decode the same way.
          return (T) ApiModule_ProvideBareRetrofitFactory.provideBareRetrofit(singletonCImpl.provideBareOkHttpClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 21: // okhttp3.OkHttpClient 
          // Same inputs as the main client minus the authenticator.
          return (T) ApiModule_ProvideBareOkHttpClientFactory.provideBareOkHttpClient(singletonCImpl.androidTokenStoreProvider.get(), singletonCImpl.provideConnectionPoolProvider.get(), singletonCImpl.devEnvStoreProvider.get());

          case 22: // kotlinx.serialization.json.Json 
          return (T) ApiModule_ProvideJsonFactory.provideJson();

          case 23: // com.calsatec.jiliu.networking.SessionManager 
          // Takes no arguments. The one instance is shared by the refresher, both sync engines,
          // the SSE controller, the progress tracker, the auth repository, the session components
          // and several ViewModels.
          return (T) new SessionManager();

          case 24: // com.calsatec.jiliu.api.apis.SyncApi 
          return (T) ApiModule_ProvideSyncApiFactory.provideSyncApi(singletonCImpl.provideRetrofitProvider.get());

          case 25: // com.calsatec.jiliu.features.outputs.data.DefaultOutputsRepository 
          return (T) new DefaultOutputsRepository(singletonCImpl.provideOutputsApiProvider.get(), singletonCImpl.provideMetaApiProvider.get());

          case 26: // com.calsatec.jiliu.api.apis.OutputsApi 
          return (T) ApiModule_ProvideOutputsApiFactory.provideOutputsApi(singletonCImpl.provideRetrofitProvider.get());

          case 27: // com.calsatec.jiliu.api.apis.MetaApi 
          return (T) ApiModule_ProvideMetaApiFactory.provideMetaApi(singletonCImpl.provideRetrofitProvider.get());

          case 28: // com.calsatec.jiliu.features.records.db.RoomRecordsLocalStore 
          // The store gets the database itself plus three DAOs. Each DAO accessor asks the same
          // database, and the store also gets the shared Json.
          return (T) new RoomRecordsLocalStore(singletonCImpl.provideRecordsDatabaseProvider.get(), singletonCImpl.recordsDao(), singletonCImpl.outputsDao(), singletonCImpl.syncStateDao(), singletonCImpl.provideJsonProvider.get());

          case 29: // com.calsatec.jiliu.features.records.db.RecordsDatabase 
          // The only database binding. Records, outputs, sync state and knowledge-base DAOs all
          // come from this instance.
          return (T) RecordsDbModule_ProvideRecordsDatabaseFactory.provideRecordsDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 30: // com.calsatec.jiliu.features.outputs.db.RoomOutputsLocalStore 
          // The outputs store is built from the outputs DAO alone, from the same database the
          // records store uses.
          return (T) new RoomOutputsLocalStore(singletonCImpl.outputsDao());

          case 31: // com.calsatec.jiliu.networking.sse.SseClient 
          // SseClient receives the provider, not the client, so the SSE OkHttpClient and its
          // authenticator chain are built only when SseClient first calls get(). DoubleCheck still
          // limits this to one instance.
          return (T) new SseClient(singletonCImpl.provideSseOkHttpClientProvider, singletonCImpl.androidNetworkMonitorProvider.get(), singletonCImpl.provideAppScopeProvider.get());

          case 32: // okhttp3.OkHttpClient 
          // Same four inputs as the main client, including TokenAuthenticator, so streaming
          // requests go through the same refresher as ordinary calls.
          return (T) ApiModule_ProvideSseOkHttpClientFactory.provideSseOkHttpClient(singletonCImpl.androidTokenStoreProvider.get(), singletonCImpl.provideConnectionPoolProvider.get(), singletonCImpl.devEnvStoreProvider.get(), singletonCImpl.tokenAuthenticatorProvider.get());

          case 33: // com.calsatec.jiliu.networking.AndroidNetworkMonitor 
          return (T) new AndroidNetworkMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 34: // com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine 
          // The knowledge-base engine shares SessionManager and the app scope with the records
          // engine, but reads its own repository and store.
          return (T) new KnowledgeBasesSyncEngine(singletonCImpl.defaultKnowledgeBasesRepositoryProvider.get(), singletonCImpl.roomKnowledgeBasesLocalStoreProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideAppScopeProvider.get());

          case 35: // com.calsatec.jiliu.features.knowledgebases.data.DefaultKnowledgeBasesRepository 
          return (T) new DefaultKnowledgeBasesRepository(singletonCImpl.provideKnowledgeBasesApiProvider.get());

          case 36: // com.calsatec.jiliu.api.apis.KnowledgeBasesApi 
          return (T) ApiModule_ProvideKnowledgeBasesApiFactory.provideKnowledgeBasesApi(singletonCImpl.provideRetrofitProvider.get());

          case 37: // com.calsatec.jiliu.features.knowledgebases.db.RoomKnowledgeBasesLocalStore 
          // The knowledge-base store gets the database and its own DAO, both from the single
          // RecordsDatabase.
          return (T) new RoomKnowledgeBasesLocalStore(singletonCImpl.provideRecordsDatabaseProvider.get(), singletonCImpl.knowledgeBasesDao());

          case 38: // com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker 
          // The progress tracker uses the shared SSE client and Json. It is also injected into
          // MainActivity and into the output ViewModels.
          return (T) new OutputProgressTracker(singletonCImpl.sseClientProvider.get(), singletonCImpl.provideJsonProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideAppScopeProvider.get());

          case 39: // com.calsatec.jiliu.networking.sse.SseConnectionController 
          // The controller is given the same SSE client that the sync engine and progress tracker
          // use.
          return (T) new SseConnectionController(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.sseClientProvider.get(), singletonCImpl.provideAppScopeProvider.get());

          case 40: // com.calsatec.jiliu.features.home.DefaultSharedTextInbox 
          return (T) new DefaultSharedTextInbox();

          case 41: // com.calsatec.jiliu.app.NewAccountCatchUp 
          // NewAccountCatchUp is built from both sync engines plus the session manager and app
          // scope.
          return (T) new NewAccountCatchUp(singletonCImpl.recordsSyncEngineProvider.get(), singletonCImpl.knowledgeBasesSyncEngineProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideAppScopeProvider.get());

          case 42: // com.calsatec.jiliu.features.auth.DefaultAuthRepository 
          // DefaultAuthRepository gets both AuthApi bindings: the main one from case 43 and the
          // bare one from case 19. It also gets the application context and the crash consent
          // store and reporter that JiLiuApplication receives.
          return (T) new DefaultAuthRepository(singletonCImpl.provideAuthApiProvider.get(), singletonCImpl.provideBareAuthApiProvider.get(), singletonCImpl.androidTokenStoreProvider.get(), singletonCImpl.sessionManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.crashConsentStoreProvider.get(), singletonCImpl.umengCrashReporterProvider.get());

          case 43: // com.calsatec.jiliu.api.apis.AuthApi 
          return (T) ApiModule_ProvideAuthApiFactory.provideAuthApi(singletonCImpl.provideRetrofitProvider.get());

          case 44: // com.calsatec.jiliu.features.settings.CacheCleaner 
          // Building the cleaner also builds the image cache, the source file store and the
          // playback cache if no one has yet.
          return (T) CacheCleanerModule_ProvideCacheCleanerFactory.provideCacheCleaner(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.frescoImageCacheProvider.get(), singletonCImpl.provideSourceFileStoreProvider.get(), singletonCImpl.provideMediaPlaybackCacheProvider.get());

          case 45: // com.calsatec.jiliu.designsystem.image.FrescoImageCache 
          return (T) new FrescoImageCache();

          case 46: // com.calsatec.jiliu.networking.download.SourceFileStore 
          // The source file store downloads with the plain client, so these requests carry no
          // authenticator.
          return (T) DownloadModule_ProvideSourceFileStoreFactory.provideSourceFileStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providePlainOkHttpClientProvider.get());

          case 47: // com.calsatec.jiliu.features.records.media.MediaPlaybackCache 
          // MediaPlaybackCache wraps the single SimpleCache from case 7.
          return (T) MediaCacheModule_ProvideMediaPlaybackCacheFactory.provideMediaPlaybackCache(singletonCImpl.provideMediaCacheProvider.get());

          case 48: // com.calsatec.jiliu.features.chat.data.DefaultChatRepository 
          return (T) new DefaultChatRepository(singletonCImpl.provideChatApiProvider.get());

          case 49: // com.calsatec.jiliu.api.apis.ChatApi 
          return (T) ApiModule_ProvideChatApiFactory.provideChatApi(singletonCImpl.provideRetrofitProvider.get());

          case 50: // com.calsatec.jiliu.features.deleteaccount.DefaultDeleteAccountRepository 
          return (T) new DefaultDeleteAccountRepository(singletonCImpl.provideMetaApiProvider.get(), singletonCImpl.provideUsersApiProvider.get());

          case 51: // com.calsatec.jiliu.api.apis.UsersApi 
          return (T) ApiModule_ProvideUsersApiFactory.provideUsersApi(singletonCImpl.provideRetrofitProvider.get());

          case 52: // com.calsatec.jiliu.features.feedback.data.DefaultFeedbackRepository 
          // The feedback repository mixes the authenticated FeedbackApi with the plain client. It
          // also shares the file reader with ingest and the log archiver with nothing else.
          return (T) new DefaultFeedbackRepository(singletonCImpl.provideFeedbackApiProvider.get(), singletonCImpl.contentResolverUploadFileReaderProvider.get(), singletonCImpl.defaultLogArchiverProvider.get(), singletonCImpl.providePlainOkHttpClientProvider.get());

          case 53: // com.calsatec.jiliu.api.apis.FeedbackApi 
          return (T) ApiModule_ProvideFeedbackApiFactory.provideFeedbackApi(singletonCImpl.provideRetrofitProvider.get());

          case 54: // com.calsatec.jiliu.features.records.ingest.ContentResolverUploadFileReader 
          return (T) new ContentResolverUploadFileReader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 55: // com.calsatec.jiliu.features.feedback.data.DefaultLogArchiver 
          // DefaultLogArchiver gets the same FileLogSink injected into JiLiuApplication.
          return (T) new DefaultLogArchiver(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFileLogSinkProvider.get());

          case 56: // com.calsatec.jiliu.features.home.DefaultClipboardPromptStore 
          return (T) new DefaultClipboardPromptStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 57: // com.calsatec.jiliu.features.settings.DefaultUserRepository 
          // DefaultUserRepository uses the main AuthApi, not the bare one, together with UsersApi.
          return (T) new DefaultUserRepository(singletonCImpl.provideAuthApiProvider.get(), singletonCImpl.provideUsersApiProvider.get());

          case 58: // com.calsatec.jiliu.networking.SessionRecovery 
          // SessionRecovery combines the session manager, token refresher, network monitor and app
          // scope, all shared with other components.
          return (T) new SessionRecovery(singletonCImpl.sessionManagerProvider.get(), singletonCImpl.defaultTokenRefresherProvider.get(), singletonCImpl.androidNetworkMonitorProvider.get(), singletonCImpl.provideAppScopeProvider.get());

          case 59: // com.calsatec.jiliu.features.knowledgebases.detail.data.DefaultKnowledgeBaseDetailRepository 
          return (T) new DefaultKnowledgeBaseDetailRepository(singletonCImpl.provideKnowledgeBasesApiProvider.get());

          case 60: // com.calsatec.jiliu.features.membership.DefaultMembershipRepository 
          return (T) new DefaultMembershipRepository(singletonCImpl.defaultUserRepositoryProvider.get(), singletonCImpl.provideUsersApiProvider.get());

          case 61: // com.calsatec.jiliu.features.onboarding.DefaultOnboardingRepository 
          return (T) new DefaultOnboardingRepository(singletonCImpl.provideMetaApiProvider.get(), singletonCImpl.provideUsersApiProvider.get());

          case 62: // com.calsatec.jiliu.networking.DefaultApiAssetUrl 
          // DefaultApiAssetUrl reads DevEnvStore, the same store the HTTP clients read.
          return (T) new DefaultApiAssetUrl(singletonCImpl.devEnvStoreProvider.get());

          case 63: // com.calsatec.jiliu.features.profile.DefaultProfileRepository 
          return (T) new DefaultProfileRepository(singletonCImpl.defaultUserRepositoryProvider.get(), singletonCImpl.provideUsersApiProvider.get(), singletonCImpl.provideMetaApiProvider.get());

          case 64: // com.calsatec.jiliu.features.records.ingest.DefaultIngestRepository 
          // The ingest repository combines the authenticated IngestApi with page fetching and
          // downloads over the plain client.
          return (T) new DefaultIngestRepository(singletonCImpl.provideIngestApiProvider.get(), singletonCImpl.contentResolverUploadFileReaderProvider.get(), singletonCImpl.defaultClientFetchSitesLoaderProvider.get(), singletonCImpl.okHttpPageFetcherProvider.get(), singletonCImpl.providePlainOkHttpClientProvider.get());

          case 65: // com.calsatec.jiliu.api.apis.IngestApi 
          return (T) ApiModule_ProvideIngestApiFactory.provideIngestApi(singletonCImpl.provideRetrofitProvider.get());

          case 66: // com.calsatec.jiliu.features.records.ingest.DefaultClientFetchSitesLoader 
          return (T) new DefaultClientFetchSitesLoader(singletonCImpl.provideMetaApiProvider.get());

          case 67: // com.calsatec.jiliu.features.records.ingest.OkHttpPageFetcher 
          // The page fetcher uses the plain client without tokens.
          return (T) new OkHttpPageFetcher(singletonCImpl.providePlainOkHttpClientProvider.get());

          case 68: // com.calsatec.jiliu.features.records.ingest.MediaMetadataDurationReader 
          return (T) new MediaMetadataDurationReader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 69: // com.calsatec.jiliu.features.records.ingest.DefaultUploadLimitsLoader 
          return (T) new DefaultUploadLimitsLoader(singletonCImpl.provideMetaApiProvider.get());

          case 70: // com.calsatec.jiliu.features.search.DefaultSearchRepository 
          return (T) new DefaultSearchRepository(singletonCImpl.provideHomeApiProvider.get());

          case 71: // com.calsatec.jiliu.api.apis.HomeApi 
          return (T) ApiModule_ProvideHomeApiFactory.provideHomeApi(singletonCImpl.provideRetrofitProvider.get());

          case 72: // com.calsatec.jiliu.features.wiki.data.DefaultWikiRepository 
          return (T) new DefaultWikiRepository(singletonCImpl.provideWikiApiProvider.get());

          case 73: // com.calsatec.jiliu.api.apis.WikiApi 
          return (T) ApiModule_ProvideWikiApiFactory.provideWikiApi(singletonCImpl.provideRetrofitProvider.get());

          case 74: // com.calsatec.jiliu.networking.LegalUrls 
          // LegalUrls is built from DevEnvStore alone.
          return (T) new LegalUrls(singletonCImpl.devEnvStoreProvider.get());

          // Reached only by an id no field was given. Each of 0–74 has a case above.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
