/*
 * Registers ProfileViewModel with Hilt's view-model lookup in two modules keyed by the same class.
 * BindsModule, installed in ViewModelComponent, adds the view model to a map of ViewModel
 * bindings. KeyModule, installed in ActivityRetainedComponent, adds the same class key to a key
 * set. Both entries must name the same class to line up.
 */
package com.calsatec.jiliu.features.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        ProfileViewModel.class
    )
    @HiltViewModelMap
    public abstract ViewModel binds(ProfileViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        ProfileViewModel.class
    )
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant true; the entry exists to record the class key.
      return true;
    }
  }
}
