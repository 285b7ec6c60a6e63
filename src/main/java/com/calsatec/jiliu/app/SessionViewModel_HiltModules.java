/*
 * Registers SessionViewModel with Hilt's view-model lookup through two map entries that share the
 * same lazy class key. BindsModule is installed in the view-model component and maps the key to
 * the SessionViewModel instance, typed as ViewModel. KeyModule is installed in the
 * activity-retained component and adds the same key to the key set with the value true.
 */
package com.calsatec.jiliu.app;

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
 * Only a holder for the two nested modules; the private constructor keeps it from being
 * instantiated.
 */
public final class SessionViewModel_HiltModules {
  private SessionViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SessionViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns the same constant, so this entry carries no data beyond its key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
