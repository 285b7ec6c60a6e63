/*
 * Registers HelpFeedbackViewModel with Hilt's view model lookup through two map entries keyed by
 * the same class: BindsModule, in the view model component, maps the key to the instance cast to
 * ViewModel, and KeyModule, in the activity-retained component, adds the key to the set of known
 * view model keys.
 */
package com.calsatec.jiliu.features.feedback;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HelpFeedbackViewModel_HiltModules {
  private HelpFeedbackViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HelpFeedbackViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(HelpFeedbackViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HelpFeedbackViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The true value is only a marker; the entry's key is what records that this view model is
      // available.
      return true;
    }
  }
}
