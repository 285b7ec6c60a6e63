/*
 * Defines the Dagger and Hilt component hierarchy for the app as nested types under one holder
 * class that cannot be instantiated. SingletonC is the root, and its builder modules make
 * ActivityRetainedC and ServiceC its children. ActivityRetainedC parents ActivityC and ViewModelC,
 * ActivityC parents FragmentC and ViewC, and FragmentC parents ViewWithFragmentC. Each child is
 * wired the same way: a small module names it under subcomponents and binds its Builder to the
 * matching Hilt builder interface, and the parent implements the entry point that hands that
 * builder out. Feature modules are spread by level: repository, storage and networking modules sit
 * at the root, view-model key modules at the activity-retained level, and view-model binding
 * modules in ViewModelC.
 */
package com.calsatec.jiliu.app;

import com.calsatec.jiliu.designsystem.image.ImageCacheModule;
import com.calsatec.jiliu.features.auth.AuthFlowViewModel_HiltModules;
import com.calsatec.jiliu.features.auth.AuthModule;
import com.calsatec.jiliu.features.chat.ChatViewModel_HiltModules;
import com.calsatec.jiliu.features.chat.data.ChatRepositoryModule;
import com.calsatec.jiliu.features.deleteaccount.DeleteAccountRepositoryModule;
import com.calsatec.jiliu.features.deleteaccount.DeleteAccountViewModel_HiltModules;
import com.calsatec.jiliu.features.devoptions.DevOptionsViewModel_HiltModules;
import com.calsatec.jiliu.features.feedback.HelpFeedbackViewModel_HiltModules;
import com.calsatec.jiliu.features.feedback.data.FeedbackRepositoryModule;
import com.calsatec.jiliu.features.feedback.data.LogArchiverModule;
import com.calsatec.jiliu.features.home.ClipboardPromptStoreModule;
import com.calsatec.jiliu.features.home.HomeViewModel_HiltModules;
import com.calsatec.jiliu.features.home.SharedTextInboxModule;
import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.KnowledgeBasesViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.data.KnowledgeBasesRepositoryModule;
import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesLocalStoreModule;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseDetailViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseGraphViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseOutputsViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseRecordsViewModel_HiltModules;
import com.calsatec.jiliu.features.knowledgebases.detail.data.KnowledgeBaseDetailRepositoryModule;
import com.calsatec.jiliu.features.membership.MembershipModule;
import com.calsatec.jiliu.features.membership.MembershipViewModel_HiltModules;
import com.calsatec.jiliu.features.onboarding.OnboardingModule;
import com.calsatec.jiliu.features.onboarding.OnboardingViewModel_HiltModules;
import com.calsatec.jiliu.features.outputs.OutputsViewModel_HiltModules;
import com.calsatec.jiliu.features.outputs.create.OutputCreateViewModel_HiltModules;
import com.calsatec.jiliu.features.outputs.data.OutputsRepositoryModule;
import com.calsatec.jiliu.features.outputs.db.OutputsLocalStoreModule;
import com.calsatec.jiliu.features.outputs.detail.OutputDetailViewModel_HiltModules;
import com.calsatec.jiliu.features.profile.ProfileModule;
import com.calsatec.jiliu.features.profile.ProfileViewModel_HiltModules;
import com.calsatec.jiliu.features.records.RecordsListViewModel_HiltModules;
import com.calsatec.jiliu.features.records.data.RecordsRepositoryModule;
import com.calsatec.jiliu.features.records.db.RecordsDbModule;
import com.calsatec.jiliu.features.records.db.RecordsLocalStoreModule;
import com.calsatec.jiliu.features.records.detail.RecordDetailViewModel_HiltModules;
import com.calsatec.jiliu.features.records.ingest.ClientFetchSitesModule;
import com.calsatec.jiliu.features.records.ingest.IngestRepositoryModule;
import com.calsatec.jiliu.features.records.ingest.MediaDurationReaderModule;
import com.calsatec.jiliu.features.records.ingest.UploadFileReaderModule;
import com.calsatec.jiliu.features.records.ingest.UploadLimitsModule;
import com.calsatec.jiliu.features.records.media.MediaCacheEntryPoint;
import com.calsatec.jiliu.features.records.media.MediaCacheModule;
import com.calsatec.jiliu.features.records.picker.KnowledgeBasePickerViewModel_HiltModules;
import com.calsatec.jiliu.features.search.SearchRepositoryModule;
import com.calsatec.jiliu.features.search.SearchViewModel_HiltModules;
import com.calsatec.jiliu.features.settings.AppearanceViewModel_HiltModules;
import com.calsatec.jiliu.features.settings.CacheCleanerModule;
import com.calsatec.jiliu.features.settings.CacheSettingsViewModel_HiltModules;
import com.calsatec.jiliu.features.settings.SettingsModule;
import com.calsatec.jiliu.features.legal.LegalWebViewModel_HiltModules;
import com.calsatec.jiliu.features.wiki.WikiPageViewModel_HiltModules;
import com.calsatec.jiliu.features.wiki.data.WikiRepositoryModule;
import com.calsatec.jiliu.networking.ApiAssetUrlModule;
import com.calsatec.jiliu.networking.ApiBindsModule;
import com.calsatec.jiliu.networking.ApiModule;
import com.calsatec.jiliu.networking.NetworkMonitorModule;
import com.calsatec.jiliu.networking.download.DownloadModule;
import com.calsatec.jiliu.support.AppScopeModule;
import com.calsatec.jiliu.support.crash.CrashReporterModule;
import com.calsatec.jiliu.support.log.LoggingModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

public final class JiLiuApplication_HiltComponents {
  /**
   * Private, so the holder cannot be created from outside; it only groups the nested component and
   * module types.
   */
  private JiLiuApplication_HiltComponents() {
  }

  /**
   * Registers ViewWithFragmentC as a subcomponent of whichever component installs this module;
   * FragmentC is the one that lists it.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Maps requests for Hilt's generic ViewWithFragmentComponentBuilder onto this subcomponent's
     * own Builder, so Hilt code that knows only the generic type can still create a
     * ViewWithFragmentC; without it that builder type has no binding.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Leaf component for views tied to a fragment; it installs no modules of its own, so it sees
   * only bindings from FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Builder Dagger uses to create this subcomponent; extending the Hilt builder interface is
     * what lets the Binds method above accept it.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Places FragmentC under ActivityC, which lists this module.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Exposes FragmentC.Builder under Hilt's FragmentComponentBuilder type.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Fragment-level component; installing ViewWithFragmentCBuilderModule puts ViewWithFragmentC
   * beneath it. It implements the view-builder entry point so Hilt's view manager can pull that
   * child builder out of a fragment component, and FragmentEntryPoint so fragments get their
   * default view-model factories from here.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, 
      GeneratedComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {
    /**
     * Builder that FragmentCBuilderModule binds to the Hilt fragment builder type.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Places ViewC under ActivityC, next to FragmentCBuilderModule.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Exposes ViewC.Builder under Hilt's ViewComponentBuilder type.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Component for views tied directly to an activity; its parent is ActivityC rather than
   * FragmentC, so it cannot see fragment-level bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Builder that ViewCBuilderModule binds to the Hilt view builder type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Component Hilt keeps across activity recreation; it holds the lifecycle and saved-state
   * modules, one KeyModule per view model, and the builder modules for ActivityC and ViewModelC.
   * The 28 KeyModule entries here name the same view models as the 28 BindsModule entries in
   * ViewModelC, so a new view model has to be added to both lists. The builder entry points it
   * implements let Hilt's activity manager fetch ActivityC builders and the retained lifecycle
   * from this component.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          AuthFlowViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          RecordsListViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          AppearanceViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          CreateKnowledgeBaseViewModel_HiltModules.KeyModule.class,
          CacheSettingsViewModel_HiltModules.KeyModule.class,
          DeleteAccountViewModel_HiltModules.KeyModule.class,
          DevOptionsViewModel_HiltModules.KeyModule.class,
          EditKnowledgeBaseViewModel_HiltModules.KeyModule.class,
          HelpFeedbackViewModel_HiltModules.KeyModule.class,
          KnowledgeBaseDetailViewModel_HiltModules.KeyModule.class,
          KnowledgeBaseGraphViewModel_HiltModules.KeyModule.class,
          KnowledgeBasePickerViewModel_HiltModules.KeyModule.class,
          KnowledgeBaseRecordsViewModel_HiltModules.KeyModule.class,
          KnowledgeBaseOutputsViewModel_HiltModules.KeyModule.class,
          KnowledgeBasesViewModel_HiltModules.KeyModule.class,
          MembershipViewModel_HiltModules.KeyModule.class,
          WikiPageViewModel_HiltModules.KeyModule.class,
          LegalWebViewModel_HiltModules.KeyModule.class,
          OutputCreateViewModel_HiltModules.KeyModule.class,
          OutputsViewModel_HiltModules.KeyModule.class,
          OutputDetailViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          RecordDetailViewModel_HiltModules.KeyModule.class,
          SessionViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, 
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Builder that ActivityRetainedCBuilderModule binds for the retained-component manager.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Places ActivityC under ActivityRetainedC, which lists this module.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Exposes ActivityC.Builder under Hilt's ActivityComponentBuilder type.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Activity-level component: implementing MainActivity_GeneratedInjector gives it
   * injectMainActivity, and its entry points hand out fragment and view builders plus the
   * view-model factory parts Hilt's activity code requests. The two builder modules put FragmentC
   * and ViewC beneath it.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, 
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Builder that ActivityCBuilderModule binds to the Hilt activity builder type.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Places ViewModelC under ActivityRetainedC, so view models see retained-level and singleton
   * bindings but nothing from ActivityC, which is a sibling.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Exposes ViewModelC.Builder under Hilt's ViewModelComponentBuilder type.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Component in which view models are built. Each BindsModule adds its view model to the lookup
   * that HiltViewModelFactory reads through ViewModelFactoriesEntryPoint. A view model whose
   * BindsModule is missing here cannot be built through that factory even if its KeyModule is
   * present.
   */
  @Subcomponent(
      modules = {
          AppearanceViewModel_HiltModules.BindsModule.class,
          AuthFlowViewModel_HiltModules.BindsModule.class,
          CacheSettingsViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          CreateKnowledgeBaseViewModel_HiltModules.BindsModule.class,
          DeleteAccountViewModel_HiltModules.BindsModule.class,
          DevOptionsViewModel_HiltModules.BindsModule.class,
          EditKnowledgeBaseViewModel_HiltModules.BindsModule.class,
          HelpFeedbackViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          KnowledgeBaseDetailViewModel_HiltModules.BindsModule.class,
          KnowledgeBaseGraphViewModel_HiltModules.BindsModule.class,
          KnowledgeBasePickerViewModel_HiltModules.BindsModule.class,
          KnowledgeBaseRecordsViewModel_HiltModules.BindsModule.class,
          KnowledgeBaseOutputsViewModel_HiltModules.BindsModule.class,
          KnowledgeBasesViewModel_HiltModules.BindsModule.class,
          MembershipViewModel_HiltModules.BindsModule.class,
          WikiPageViewModel_HiltModules.BindsModule.class,
          LegalWebViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          OutputCreateViewModel_HiltModules.BindsModule.class,
          OutputDetailViewModel_HiltModules.BindsModule.class,
          OutputsViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          RecordDetailViewModel_HiltModules.BindsModule.class,
          RecordsListViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SessionViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, 
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Builder that ViewModelCBuilderModule binds to the Hilt view-model builder type.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Service-level component with no modules of its own, so services see only singleton bindings;
   * ServiceCBuilderModule attaches it to SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Builder that ServiceCBuilderModule binds to the Hilt service builder type.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Places ServiceC under SingletonC, which lists this module.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Exposes ServiceC.Builder under the type the service manager asks for through SingletonC's
     * entry point.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Places ActivityRetainedC under SingletonC, which lists this module.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Exposes ActivityRetainedC.Builder under the type the retained-component manager requests
     * through the entry point SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Root component for the whole app, holding every application-wide module, so their scoped
   * bindings live as long as this component does. ApplicationContextModule supplies the
   * application Context, and the last two entries attach ActivityRetainedC and ServiceC. It is
   * marked with both the jakarta and the javax Singleton annotations, so bindings scoped with
   * either one can be held here. A binding declared in two of these modules makes Dagger reject
   * the graph. It also implements JiLiuApplication's injector, the builder entry points,
   * MediaCacheEntryPoint and the fragment-context flag entry point.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          CacheCleanerModule.class,
          ChatRepositoryModule.class,
          SettingsModule.class,
          ApiModule.class,
          AppScopeModule.class,
          ApiBindsModule.class,
          ApiAssetUrlModule.class,
          ClientFetchSitesModule.class,
          CrashReporterModule.class,
          DeleteAccountRepositoryModule.class,
          DownloadModule.class,
          FeedbackRepositoryModule.class,
          ImageCacheModule.class,
          IngestRepositoryModule.class,
          KnowledgeBaseDetailRepositoryModule.class,
          KnowledgeBasesRepositoryModule.class,
          KnowledgeBasesLocalStoreModule.class,
          LogArchiverModule.class,
          LoggingModule.class,
          MediaCacheModule.class,
          MediaDurationReaderModule.class,
          MembershipModule.class,
          NetworkMonitorModule.class,
          OutputsRepositoryModule.class,
          OutputsLocalStoreModule.class,
          AuthModule.class,
          OnboardingModule.class,
          ClipboardPromptStoreModule.class,
          RecordsDbModule.class,
          RecordsRepositoryModule.class,
          RecordsLocalStoreModule.class,
          UploadFileReaderModule.class,
          UploadLimitsModule.class,
          ProfileModule.class,
          SearchRepositoryModule.class,
          SharedTextInboxModule.class,
          WikiRepositoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements JiLiuApplication_GeneratedInjector,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      MediaCacheEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
