/*
 * Registers RecordDetailViewModel with Hilt's view-model lookup through two map contributions
 * keyed by the class. BindsModule, installed in ViewModelComponent, maps the class key to the
 * injected instance as a ViewModel. KeyModule, installed in ActivityRetainedComponent, adds the
 * same class key to the key set with a true value. Hilt needs both entries for the view model to
 * be created by injection.
 */
package com.calsatec.jiliu.features.records.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Private constructor; the class only groups the two nested modules.
 */
public final class RecordDetailViewModel_HiltModules {
  private RecordDetailViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * LazyClassKey keys the map entry by the class name string rather than a loaded Class object,
     * so lookup does not force the class to load.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RecordDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RecordDetailViewModel vm);
  }

  /**
   * Only the key of this entry matters for the key set; the boolean value is fixed.
   */
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RecordDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true.
      return true;
    }
  }
}
