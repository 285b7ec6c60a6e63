/*
 * Registers AuthFlowViewModel for Hilt view-model creation, using one lazy class key twice.
 * BindsModule is installed in the view-model component and maps the key to the instance as a
 * ViewModel. KeyModule is installed in the activity-retained component and puts the same key in
 * the key set with the value true.
 */
package com.calsatec.jiliu.features.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthFlowViewModel_HiltModules {
  private AuthFlowViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AuthFlowViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AuthFlowViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is constant, so only the class key tells this entry apart from others in the set.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AuthFlowViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
