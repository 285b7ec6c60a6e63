/*
 * Registers CacheSettingsViewModel with Hilt in two halves. KeyModule adds its class key to the
 * activity-retained key set, and BindsModule maps that same key to the instance in the view-model
 * component. The two @LazyClassKey values must stay identical for the lookup to find the instance.
 */
package com.calsatec.jiliu.features.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CacheSettingsViewModel_HiltModules {
  private CacheSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CacheSettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence matters, and the returned true carries no further meaning.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CacheSettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CacheSettingsViewModel vm);
  }
}
