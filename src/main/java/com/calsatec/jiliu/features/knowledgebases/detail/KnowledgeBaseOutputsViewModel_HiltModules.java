/*
 * Registers KnowledgeBaseOutputsViewModel with Hilt's view-model lookup in two halves.
 * BindsModule, installed in ViewModelComponent, adds the instance to the view-model map under its
 * class key. KeyModule, installed in ActivityRetainedComponent, records that same class key in the
 * key set.
 */
package com.calsatec.jiliu.features.knowledgebases.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KnowledgeBaseOutputsViewModel_HiltModules {
  private KnowledgeBaseOutputsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(KnowledgeBaseOutputsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(KnowledgeBaseOutputsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(KnowledgeBaseOutputsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value only marks that the key is present in the key set; no code shown reads the
      // boolean for any other purpose.
      return true;
    }
  }
}
