package com.calsatec.jiliu.features.records.picker;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KnowledgeBasePickerViewModel_HiltModules {
  private KnowledgeBasePickerViewModel_HiltModules() {
  }

  /**
   * Adds KnowledgeBasePickerViewModel to the ViewModel map under its class key.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(KnowledgeBasePickerViewModel.class)
    public abstract ViewModel binds(KnowledgeBasePickerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true; only the presence of the class key in this Boolean map matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(KnowledgeBasePickerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
