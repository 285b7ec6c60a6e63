package com.calsatec.jiliu.features.knowledgebases.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two modules that register KnowledgeBaseDetailViewModel in the view model maps; it is
 * never instantiated.
 */
public final class KnowledgeBaseDetailViewModel_HiltModules {
  private KnowledgeBaseDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into a map keyed by class name, so the class is loaded only when looked
     * up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(KnowledgeBaseDetailViewModel.class)
    public abstract ViewModel binds(KnowledgeBaseDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true; the entry only marks the key as present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(KnowledgeBaseDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
