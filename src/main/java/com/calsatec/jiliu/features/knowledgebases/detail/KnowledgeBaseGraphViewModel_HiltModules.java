package com.calsatec.jiliu.features.knowledgebases.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the modules that register KnowledgeBaseGraphViewModel in the view model maps; it is never
 * instantiated.
 */
public final class KnowledgeBaseGraphViewModel_HiltModules {
  private KnowledgeBaseGraphViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map is keyed by class name, so the class is loaded only when looked up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(KnowledgeBaseGraphViewModel.class)
    public abstract ViewModel binds(KnowledgeBaseGraphViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true and only marks the key as present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(KnowledgeBaseGraphViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
