/*
 * Registers the outputs view model with Hilt under its class key in two maps. The view-model
 * component maps the class to the instance, and the activity-retained component marks the key as
 * present with a true value.
 */
package com.calsatec.jiliu.features.outputs;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OutputsViewModel_HiltModules {
  private OutputsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body is needed; the binding exposes the injected outputs view model as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OutputsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OutputsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OutputsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key matters here; the value just fills the map entry.
      return true;
    }
  }
}
