package com.calsatec.jiliu.features.knowledgebases;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KnowledgeBasesViewModel_HiltModules {
  private KnowledgeBasesViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value true only marks presence; lookups go by the class key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(KnowledgeBasesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into the ViewModel map under the same class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(KnowledgeBasesViewModel.class)
    public abstract ViewModel binds(KnowledgeBasesViewModel viewModel);
  }
}
