/*
 * Registers KnowledgeBasePickerViewModel with Hilt's view model lookup through two modules.
 * BindsModule, in ViewModelComponent, maps the view model class key to the instance; KeyModule, in
 * ActivityRetainedComponent, records the same class key in the key set that marks it as available.
 */
package com.calsatec.jiliu.features.records.picker;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KnowledgeBasePickerViewModel_HiltModules {
  private KnowledgeBasePickerViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the injected view model into the HiltViewModelMap, keyed lazily by class name so the
     * class need not be loaded to build the key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(KnowledgeBasePickerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(KnowledgeBasePickerViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class key to the HiltViewModelMap key set; only the presence of the key matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(KnowledgeBasePickerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The boolean value is a placeholder entry; lookups check for the key, not this value.
      return true;
    }
  }
}
