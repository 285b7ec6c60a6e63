/*
 * Registers RecordsListViewModel with Hilt's view-model lookup through two modules sharing one
 * class key. BindsModule, in ViewModelComponent, puts the view model into the map of ViewModel
 * bindings. KeyModule, in ActivityRetainedComponent, records the same class key in a key set.
 * Renaming or moving the view model means keeping both keys in step.
 */
package com.calsatec.jiliu.features.records;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RecordsListViewModel_HiltModules {
  private RecordsListViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        RecordsListViewModel.class
    )
    @HiltViewModelMap
    public abstract ViewModel binds(RecordsListViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        RecordsListViewModel.class
    )
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant true; the entry's purpose is the class key, not the value.
      return true;
    }
  }
}
