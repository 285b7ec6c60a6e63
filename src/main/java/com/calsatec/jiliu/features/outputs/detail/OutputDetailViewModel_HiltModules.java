/*
 * Registers OutputDetailViewModel with Hilt's view model maps in two halves. KeyModule, installed
 * in the activity-retained component, adds the class key to the key set. BindsModule, installed in
 * the view model component, maps that same class key to the injected instance, typed as ViewModel.
 */
package com.calsatec.jiliu.features.outputs.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OutputDetailViewModel_HiltModules {
  private OutputDetailViewModel_HiltModules() {}

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {

    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(OutputDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The boolean carries no meaning; only the presence of the class key in the map matters.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {

    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(OutputDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OutputDetailViewModel vm);
  }
}
